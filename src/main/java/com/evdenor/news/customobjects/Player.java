/*
 * Holds one player's names, position data, team and sport ids, image links, two rank strings and a
 * notification level, all through plain accessors. Three static comparators order players by last
 * name, by rank_ecr and by rank_adp; the rank ones parse the strings on every comparison, so their
 * order depends on those fields holding integer text.
 */
package com.evdenor.news.customobjects;

import java.util.Comparator;
import java.util.List;

public class Player {
    private String player_id;
    private String player_name;
    private String short_name;
    private String first_name;
    private String last_name;
    /**
     * player_name, short_name, reverse_name, first_name and last_name are each set separately;
     * nothing derives one name from the others.
     */
    private String reverse_name;
    private String position_id;
    /**
     * position_id is one string while positions is a list; the two are not kept in agreement here.
     */
    private List<String> positions;
    private String team_id;
    private String filename;
    private String image_url;
    private String large_image_url;
    private String square_image_url;
    private String rank_ecr;
    private String rank_adp;
    private String sport_id;
    private String notification_level;

    public String getPlayer_id() {
        return player_id;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getReverse_name() {
        return reverse_name;
    }

    public String getPosition_id() {
        return position_id;
    }

    public List<String> getPositions() {
        return positions;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getFilename() {
        return filename;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLarge_image_url() {
        return large_image_url;
    }

    public String getSquare_image_url() {
        return square_image_url;
    }

    public String getRank_ecr() {
        return rank_ecr;
    }

    public String getRank_adp() {
        return rank_adp;
    }

    public String getSport_id() {
        return sport_id;
    }

    public String getNotification_level() {
        return notification_level;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setReverse_name(String reverse_name) {
        this.reverse_name = reverse_name;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public void setPositions(List<String> positions) {
        this.positions = positions;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setLarge_image_url(String large_image_url) {
        this.large_image_url = large_image_url;
    }

    public void setSquare_image_url(String square_image_url) {
        this.square_image_url = square_image_url;
    }

    public void setRank_ecr(String rank_ecr) {
        this.rank_ecr = rank_ecr;
    }

    public void setRank_adp(String rank_adp) {
        this.rank_adp = rank_adp;
    }

    public void setSport_id(String sport_id) {
        this.sport_id = sport_id;
    }

    public void setNotification_level(String notification_level) {
        this.notification_level = notification_level;
    }

    /**
     * Orders by last_name with String.compareTo, which compares UTF-16 code units and is
     * case-sensitive: "Smith" sorts before "adams" because 'S' is 83 and 'a' is 97. A null
     * last_name on either player throws NullPointerException.
     */
    public static Comparator<Player> COMPARE_BY_NAME = new Comparator<Player>() {
        @Override
        public int compare(Player one, Player other) {
            return one.last_name.compareTo(other.last_name);
        }
    };

    /**
     * Sorts by rank_ecr as numbers, not text: "9" and "10" parse to 9 and 10, giving -1, so 9
     * comes first, where string order would put "10" first. Integer.parseInt throws
     * NumberFormatException for null, empty or non-integer text, which ends the sort.
     */
    public static Comparator<Player> COMPARE_BY_ECR = new Comparator<Player>() {
        @Override
        public int compare(Player one, Player other) {
            int int1 = Integer.parseInt(one.rank_ecr);
            int int2 = Integer.parseInt(other.rank_ecr);

            // The three-way check returns only -1, 0 or 1 and avoids the overflow that int1 - int2
            // could hit with large ranks of opposite sign.
            return int1 > int2 ? 1 : (int1 < int2) ? -1 : 0;
        }
    };

    /**
     * Same numeric ordering as COMPARE_BY_ECR but on rank_adp, with the same need for both values
     * to parse as integers; a rank such as "12.5" throws rather than sorts.
     */
    public static Comparator<Player> COMPARE_BY_ADP = new Comparator<Player>() {
        @Override
        public int compare(Player one, Player other) {
            int int1 = Integer.parseInt(one.rank_adp);
            int int2 = Integer.parseInt(other.rank_adp);

            return int1 > int2 ? 1 : (int1 < int2) ? -1 : 0;
        }
    };

}
