/*
 * Opens Player_data.db through SQLiteAssetHelper, which copies a prebuilt database from the app's
 * assets when it is first opened instead of building tables from SQL. Callers share one helper
 * through the synchronized static accessor.
 */
package com.evdenor.news.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class PlayerReaderDbHelper extends SQLiteAssetHelper {
    /**
     * Schema for player_data: player_id is the integer primary key, sport_id is required, ranks
     * are integers and the remaining fields are text.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE \"player_data\" (\"player_id\" INTEGER PRIMARY KEY  NOT NULL , \"sport_id\" INTEGER NOT NULL , \"player_name\" TEXT, \"short_name\" TEXT, \"first_name\" TEXT, \"last_name\" TEXT, \"reverse_name\" TEXT, \"position_id\" TEXT, \"team_id\" TEXT, \"filename\" TEXT, \"image_url\" TEXT, \"large_image_url\" TEXT, \"square_image_url\" TEXT, \"rank_ecr\" INTEGER, \"rank_adp\" INTEGER, \"throw_hand\" TEXT , \"bat_hand\" TEXT )";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS player_dat";

    private static PlayerReaderDbHelper sInstance;

    /**
     * Lazily creates a single helper per process and returns it on every later call; synchronized
     * so two threads cannot each create one.
     */
    public static synchronized PlayerReaderDbHelper getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PlayerReaderDbHelper(context);
        }
        return sInstance;
    }
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    /**
     * SQLiteAssetHelper looks for a packaged asset under this same file name.
     */
    public static final String DATABASE_NAME = "Player_data.db";

    public PlayerReaderDbHelper(Context context) {
        // A null cursor factory makes the database use the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

}
