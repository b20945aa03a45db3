/*
 * Holds a player_id, sport_id, id, level and created string, each through a plain getter and
 * setter with no checks.
 */
package com.evdenor.news.customobjects;

public class Topic {

    private String player_id;
    private String created;
    private String id;
    private String sport_id;
    /**
     * level is a string, like Player's notification_level; any numeric or named meaning must be
     * parsed by the caller, and an unset value reads as null.
     */
    private String level;

    public String getPlayer_id() {
        return player_id;
    }

    public String getCreated() {
        return created;
    }

    public String getId() {
        return id;
    }

    public String getSport_id() {
        return sport_id;
    }

    public String getLevel() {
        return level;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSport_id(String sport_id) {
        this.sport_id = sport_id;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
