/*
 * Holds one league record as nine strings plus a list of Teams, each behind a plain getter and
 * setter; ImportTeam carries the same ten fields and also nests a list of these objects.
 */
package com.evdenor.news.customobjects;

import java.util.List;

public class Leagues {
    private String pf_key;
    private String host;
    private String name;
    private String id;
    /**
     * primary, display_team_id and user_team_id are strings like every other scalar here, so any
     * flag or id meaning must be parsed by the caller; an unset field reads as null.
     */
    private String primary;
    private String display_team_id;
    private String updated;
    private String user_team_id;
    private String team;
    /**
     * setTeams stores the given list reference itself, so edits made to that list afterwards are
     * visible through getTeams.
     */
    private List<Teams> teams;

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
