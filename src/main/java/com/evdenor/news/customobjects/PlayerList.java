/*
 * Wraps a list of Player objects with key, sport, count, season and week strings, all exposed
 * through plain accessors.
 */
package com.evdenor.news.customobjects;

import java.util.ArrayList;

public class PlayerList {

    private String key;
    private String sport;
    private String count;
    private String season;
    private String week;
    /**
     * Typed as ArrayList, so callers get a mutable list they can sort in place, for example
     * players.sort(Player.COMPARE_BY_ECR); the getter returns the stored list itself, not a copy.
     */
    private ArrayList<Player> players;

    public String getKey() {
        return key;
    }

    public String getSport() {
        return sport;
    }

    public String getCount() {
        return count;
    }

    public String getSeason() {
        return season;
    }

    public String getWeek() {
        return week;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setPlayers(ArrayList<Player> players) {
        this.players = players;
    }
}
