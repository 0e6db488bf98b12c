/*
 * Keeps equalizer presets in table presettbl through the shared DatabaseHelper. insertBuiltIns
 * writes the 22 presets from NAMES and LEVELS when the database is created, so they take the
 * lowest ids in array order. query turns rows, ordered by _id, into EqualizerBands, and every
 * lookup builds on it: getByIndex, getUserPresets and getAllPresets read the full list, and
 * getById falls back to list index 0. insert, update and delete each touch one row, chosen by the
 * preset's id.
 */
package com.prisario.music.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.music.entity.EqualizerBands;

import java.util.ArrayList;

/**
 * Equalizer presets: the 22 built-in ones (ids 1 to 22, id 1 is "Normal") come first, then the
 * presets the user saved.
 */
public final class PresetStore {

    /**
     * NAMES[i] and LEVELS[i] describe the same preset; insertBuiltIns reads LEVELS at each index
     * of NAMES, so LEVELS needs at least as many rows.
     */
    private static final String[] NAMES = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal",
            "Hip Hop", "Jazz", "Pop", "Rock", "Bass Boost", "Bass Reduce", "Treble Boost", "Treble Reduce",
            "Vocal", "Acoustic", "Electronic", "Latin", "Lounge", "Piano", "R&B", "Small Speakers"};

    /** The levels of the five bands of each built-in preset, in millibel. */
    private static final int[][] LEVELS = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400},
            {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300}, {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}, {700, 400, 0, 0, 0}, {-600, -300, 0, 0, 0}, {0, 0, 0, 400, 700},
            {0, 0, 0, -300, -600}, {-200, 0, 400, 300, 0}, {400, 200, 100, 300, 300},
            {500, 200, -100, 200, 500}, {300, 0, -100, 200, 400}, {-300, -100, 100, 200, 100},
            {200, 100, 0, 200, 300}, {500, 800, 200, -200, 100}, {600, 300, 0, -100, -400}};

    /**
     * Shares the app-wide helper, so presets live in the same database and connection as the
     * library.
     */
    private final DatabaseHelper helper;

    public PresetStore(Context appContext) {
        helper = DatabaseHelper.getInstance(appContext);
    }

    /**
     * Runs from DatabaseHelper.onCreate on its open db; id stays unset so the table assigns one,
     * e.g. "Normal" gets the first id.
     */
    static void insertBuiltIns(SQLiteDatabase db) {
        for (int i = 0; i < NAMES.length; i++) {
            EqualizerBands bands = new EqualizerBands();
            bands.name = NAMES[i];
            bands.bandLevel0 = LEVELS[i][0];
            bands.bandLevel1 = LEVELS[i][1];
            bands.bandLevel2 = LEVELS[i][2];
            bands.bandLevel3 = LEVELS[i][3];
            bands.bandLevel4 = LEVELS[i][4];
            db.insert("presettbl", null, toValues(bands));
        }
    }

    /**
     * Leaves _id out, so the same values serve insert, where the table picks the id, and update,
     * where the where clause picks the row.
     */
    private static ContentValues toValues(EqualizerBands bands) {
        ContentValues values = new ContentValues();
        values.put("name", bands.name);
        values.put("band0", bands.bandLevel0);
        values.put("band1", bands.bandLevel1);
        values.put("band2", bands.bandLevel2);
        values.put("band3", bands.bandLevel3);
        values.put("band4", bands.bandLevel4);
        return values;
    }

    private ArrayList<EqualizerBands> query(String selection, String[] args) {
        ArrayList<EqualizerBands> list = new ArrayList<>();
        // Ordering by _id puts the built-ins first, and a list index follows insertion order; e.g.
        // index 0 is the row with the lowest id.
        Cursor cursor = helper.getReadableDatabase().query("presettbl",
                new String[]{"_id", "name", "band0", "band1", "band2", "band3", "band4"}, selection, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                EqualizerBands bands = new EqualizerBands();
                bands.id = cursor.getInt(0);
                bands.name = cursor.getString(1);
                bands.bandLevel0 = cursor.getInt(2);
                bands.bandLevel1 = cursor.getInt(3);
                bands.bandLevel2 = cursor.getInt(4);
                bands.bandLevel3 = cursor.getInt(5);
                bands.bandLevel4 = cursor.getInt(6);
                list.add(bands);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public boolean containsName(String name) {
        // SQL "=" compares the text exactly, so names that differ only in letter case count as
        // different.
        return !query("name = ?", new String[]{name}).isEmpty();
    }

    /**
     * The preset at this place of the list; the first one ("Normal") when there is none.
     */
    public EqualizerBands getByIndex(int index) {
        ArrayList<EqualizerBands> list = getAllPresets();
        // An index out of range, such as -1 or the list size, yields the first row; at least one
        // preset row must exist.
        return index >= 0 && index < list.size() ? list.get(index) : list.get(0);
    }

    /**
     * The preset with this id; preset 1 ("Normal") when it no longer exists.
     */
    public EqualizerBands getById(int id) {
        ArrayList<EqualizerBands> list = query("_id = ?", new String[]{String.valueOf(id)});
        // A missing id falls back to getByIndex(0), the lowest-id row, which is "Normal" while
        // that built-in row is kept.
        return list.isEmpty() ? getByIndex(0) : list.get(0);
    }

    /**
     * Saves a new preset and gives it its id.
     */
    public void insert(EqualizerBands bands) {
        // SQLiteDatabase.insert returns the new row id as a long, or -1 when the insert fails; it
        // is narrowed to int here.
        bands.id = (int) helper.getWritableDatabase().insert("presettbl", null, toValues(bands));
    }

    public void update(EqualizerBands bands) {
        // Rewrites the name and all five bands of the row whose _id matches; when that id no
        // longer exists, no row changes.
        helper.getWritableDatabase().update("presettbl", toValues(bands), "_id = ?", new String[]{String.valueOf(bands.id)});
    }

    public void delete(EqualizerBands bands) {
        // After this, getById for the removed id returns the first preset.
        helper.getWritableDatabase().delete("presettbl", "_id = ?", new String[]{String.valueOf(bands.id)});
    }

    /**
     * The built-in presets (places 0 to 21, which can only be renamed) and then the user's ones.
     */
    public ArrayList<EqualizerBands> getUserPresets() {
        // Returns the same full list as getAllPresets, built-ins included.
        return getAllPresets();
    }

    public ArrayList<EqualizerBands> getAllPresets() {
        // A null selection with null args reads every row.
        return query(null, null);
    }
}
