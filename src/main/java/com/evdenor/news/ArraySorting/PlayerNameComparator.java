package com.evdenor.news.ArraySorting;

import com.evdenor.news.customobjects.Player;

import java.util.Comparator;

/**
 * Comparator used for sorting players by their names
 */
public class PlayerNameComparator implements Comparator<Player> {
    @Override
    public int compare(Player p1, Player p2) {
        // Case-sensitive String order of reverse names; a null reverse name throws.
        return p1.getReverse_name().compareTo(p2.getReverse_name());
    }
}
