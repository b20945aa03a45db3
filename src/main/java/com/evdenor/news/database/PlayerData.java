/*
 * Holds the table and column name constants for the player_data SQLite table, so queries name
 * columns through constants rather than string literals. The nested entry class implements
 * BaseColumns, which adds the standard _id and _count names next to the player-specific ones.
 */
package com.evdenor.news.database;

import android.provider.BaseColumns;

public final class PlayerData {
    /**
     * Public no-argument constructor, so the class can be instantiated even though it holds only
     * static members.
     */
    public PlayerData() {}

    /* Inner class that defines the table contents */
    public static abstract class PlayerEntry implements BaseColumns {
        /**
         * Matches the table name in the helper's CREATE TABLE string.
         */
        public static final String TABLE_NAME = "player_data";
        public static final String COLUMN_NAME_PLAYER_ID = "player_id";
        public static final String COLUMN_NAME_SPORT_ID = "sport_id";
        public static final String COLUMN_NAME_PLAYER_NAME ="player_name";
        public static final String COLUMN_NAME_SHORT_NAME ="short_name";
        public static final String COLUMN_NAME_FIRST_NAME ="first_name";
        public static final String COLUMN_NAME_LAST_NAME ="last_name";
        public static final String COLUMN_NAME_REVERSE_NAME ="reverse_name";
        public static final String COLUMN_NAME_POSITION_ID ="position_id";
        public static final String COLUMN_NAME_TEAM_ID ="team_id";
        public static final String COLUMN_NAME_FILENAME ="filename";
        public static final String COLUMN_NAME_IMAGE_URL ="image_url";
        public static final String COLUMN_NAME_LARGE_IMAGE_URL ="large_image_url";
        public static final String COLUMN_NAME_SQUARE_IMAGE_URL ="square_image_url";
        /**
         * Both rank columns are INTEGER in that schema, while names, positions, team and image
         * fields are TEXT.
         */
        public static final String COLUMN_NAME_RANK_ECR ="rank_ecr";
        public static final String COLUMN_NAME_RANK_ADP ="rank_adp";
    }
}
