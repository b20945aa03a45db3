package com.evdenor.news.customobjects;

import java.util.List;

/**
 * One team of an imported league: its id, name and the ids of its players, all strings and null
 * until set.
 */
public class Teams {
    private String id;
    private String name;
    private List<String> players;

    public String getId() {
        return id;
    }

    public List<String> getPlayers() {
        return players;
    }
}
