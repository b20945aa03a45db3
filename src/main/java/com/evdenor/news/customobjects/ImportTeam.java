/*
 * Holds eighteen properties behind plain getters and setters. They are the ten fields Leagues also
 * carries, pf_key through teams, plus key, sport, status, count, leagues_allowed, premium,
 * primary_id and a nested list of Leagues. No method reads another field, so each value is only
 * what was last set, and unset fields read as null.
 */
package com.evdenor.news.customobjects;

import java.util.List;

/**
 * Accessor names copy the snake_case field names, so a bean-style mapper that matches properties
 * by getter and setter names sees keys such as leagues_allowed and primary_id unchanged.
 */
public class ImportTeam {
    private String key;
    private String sport;
    private String status;
    /**
     * Number-like values such as count, premium and leagues_allowed are kept as strings; callers
     * that need numbers must parse them and handle null or non-numeric text themselves.
     */
    private String count;
    private List<Teams> teams;
    private String updated;
    private String leagues_allowed;
    private String premium;
    private String primary_id;
    /**
     * Nests whole Leagues objects, each with its own teams list, while the teams field above sits
     * directly on this object; nothing here keeps the two in step.
     */
    private List<Leagues> leagues;
    private String pf_key;
    private String host;
    private String name;
    private String id;
    private String primary;
    private String display_team_id;
    private String user_team_id;
    private String team;

    public String getKey() {
        return key;
    }

    public String getSport() {
        return sport;
    }

    public String getStatus() {
        return status;
    }

    public String getCount() {
        return count;
    }

    public String getLeagues_allowed() {
        return leagues_allowed;
    }

    public String getPremium() {
        return premium;
    }

    public String getPrimary_id() {
        return primary_id;
    }

    public List<Leagues> getLeagues() {
        return leagues;
    }

    public String getPf_key() {
        return pf_key;
    }

    public String getHost() {
        return host;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getUpdated() {
        return updated;
    }

    public String getPrimary() {
        return primary;
    }

    public String getDisplay_team_id() {
        return display_team_id;
    }

    public String getUser_team_id() {
        return user_team_id;
    }

    public String getTeam() {
        return team;
    }

    public List<Teams> getTeams() {
        return teams;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setLeagues_allowed(String leagues_allowed) {
        this.leagues_allowed = leagues_allowed;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setPrimary_id(String primary_id) {
        this.primary_id = primary_id;
    }

    public void setLeagues(List<Leagues> leagues) {
        this.leagues = leagues;
    }

    public void setPf_key(String pf_key) {
        this.pf_key = pf_key;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public void setDisplay_team_id(String display_team_id) {
        this.display_team_id = display_team_id;
    }

    public void setUser_team_id(String user_team_id) {
        this.user_team_id = user_team_id;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void setTeams(List<Teams> teams) {
        this.teams = teams;
    }
}
