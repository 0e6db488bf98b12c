/*
 * Opens the SQLite file "music.db" at schema version 1 and shares one helper for the application
 * context, so every caller uses one connection. onCreate builds six tables for songs, playlists
 * and their songs, play records, custom art and equalizer presets. It then seeds playlist 1,
 * "Favourites", and has PresetStore write the built-in presets through the same database handle.
 */
package com.prisario.music.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: songs copied from the media store, playlists with their songs (the
 * saved queue is list -9), play records, custom art of sets and equalizer presets.
 */
final class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        // The null factory selects the default cursor. Because the version is 1, onCreate runs
        // only when the file is first made.
        super(context, "music.db", null, 1);
        this.context = context;
    }

    /**
     * One helper per application, so every thread shares one connection.
     */
    static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The contexts are compared by identity; when another application context arrives, the old
        // helper is closed before a new one replaces it.
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE musictbl (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT,"
                + " album_id INTEGER, genre TEXT, year INTEGER, path TEXT, folder_path TEXT, duration INTEGER,"
                + " date INTEGER, album_art TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE playlisttbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, position INTEGER,"
                + " album_art TEXT DEFAULT '')");
        // The composite key lets a song appear in a list at most once, and position gives its
        // order within that list.
        db.execSQL("CREATE TABLE listmusictbl (list_id INTEGER, music_id INTEGER, position INTEGER,"
                + " PRIMARY KEY (list_id, music_id))");
        // With music_id as the key, each song keeps one row holding its play time.
        db.execSQL("CREATE TABLE recenttbl (music_id INTEGER PRIMARY KEY, time INTEGER)");
        // Custom art for a set is keyed by the set's type id together with its name.
        db.execSQL("CREATE TABLE arttbl (set_id INTEGER, name TEXT, album_art TEXT, PRIMARY KEY (set_id, name))");
        db.execSQL("CREATE TABLE presettbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, band0 INTEGER,"
                + " band1 INTEGER, band2 INTEGER, band3 INTEGER, band4 INTEGER)");
        // The fixed _id 1 reserves Favourites; AUTOINCREMENT then gives playlists created later
        // higher ids.
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("name", "Favourites");
        values.put("position", 0);
        db.insert("playlisttbl", null, values);
        // Uses the db passed to onCreate, since this runs while that database is still being
        // opened.
        PresetStore.insertBuiltIns(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
