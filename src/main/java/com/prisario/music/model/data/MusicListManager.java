package com.prisario.music.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.util.MusicSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The music library: songs scanned from the media store into table musictbl, the sets built from
 * them, playlists, play records and the saved queue. Every method may run on a worker thread.
 */
public final class MusicListManager {

    /** The most songs the recently played and recently added sets hold. */
    private static final int RECENT_LIMIT = 100;

    /**
     * The order of these columns is the order queryMusics reads them in, indexes 0 to 7.
     */
    private static final String MUSIC_COLUMNS = "musictbl._id, musictbl.title, musictbl.artist, musictbl.album,"
            + " musictbl.path, musictbl.duration, musictbl.album_id, musictbl.album_art";

    private static MusicListManager instance;

    private final Context context;
    private final DatabaseHelper helper;
    private String musicOrder;
    private String albumOrder;
    private String artistOrder;

    /**
     * The sort orders come from MusicSettings, which is why init has to run after
     * MusicSettings.init.
     */
    private MusicListManager(Context context) {
        this.context = context.getApplicationContext();
        helper = DatabaseHelper.getInstance(context);
        refreshMusic();
        refreshAlbums();
        refreshArtists();
    }

    /**
     * Runs when the application starts, after MusicSettings.init.
     */
    public static synchronized void init(Context context) {
        instance = new MusicListManager(context);
    }

    /**
     * Null until init has run.
     */
    public static MusicListManager getInstance() {
        return instance;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * Each value goes through String.valueOf, so a null becomes the text "null".
     */
    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private int queryInt(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        try {
            // No row gives 0, and so does a NULL value, e.g. max(position) over an empty list.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Copies the media store's music into the library, keeping only songs under one of the folders
     * when folders are given. Songs no longer found leave the library and its lists.
     *
     * @return the number of songs in the library
     */
    public synchronized int scanMusic(List<String> folders) {
        ArrayList<String> columns = new ArrayList<>();
        // Cursor indexes below follow this array: 6 is the file path, and 9, present only when
        // genre is added, is the genre.
        String[] names = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED};
        for (String name : names) {
            columns.add(name);
        }
        // The media store has a genre column from API 30 on.
        if (Build.VERSION.SDK_INT >= 30) {
            columns.add("genre");
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns.toArray(new String[0]), MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        // Without a cursor the library stays as it is and the current song count is returned.
        if (cursor == null) {
            return getMusicCount(-1);
        }
        SQLiteDatabase db = db();
        HashSet<Integer> found = new HashSet<>();
        db.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(6);
                // Songs outside the folders are left out of found, so the removal pass below
                // deletes them from the library.
                if (path == null || !inFolders(path, folders)) {
                    continue;
                }
                int id = cursor.getInt(0);
                found.add(id);
                ContentValues values = new ContentValues();
                values.put("title", cursor.getString(1));
                values.put("artist", cursor.getString(2));
                values.put("album", cursor.getString(3));
                values.put("album_id", cursor.getInt(4));
                values.put("year", cursor.getInt(5));
                values.put("path", path);
                values.put("folder_path", new File(path).getParent());
                values.put("duration", cursor.getInt(7));
                values.put("date", cursor.getLong(8));
                // Below API 30 there is no index 9, and the genre is stored as "".
                values.put("genre", columns.size() > 9 && cursor.getString(9) != null ? cursor.getString(9) : "");
                // An update keeps the custom art of a song already in the library.
                if (db.update("musictbl", values, "_id = ?", args(id)) == 0) {
                    values.put("_id", id);
                    db.insert("musictbl", null, values);
                }
            }
            // The removal runs in the same transaction as the copy, so an exception rolls back the
            // whole scan.
            Cursor old = db.rawQuery("SELECT _id FROM musictbl", null);
            try {
                while (old.moveToNext()) {
                    if (!found.contains(old.getInt(0))) {
                        removeFromLibrary(db, old.getInt(0));
                    }
                }
            } finally {
                old.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
        }
        // After the removal this equals the number of songs in musictbl.
        return found.size();
    }

    private static boolean inFolders(String path, List<String> folders) {
        // No folders, or an empty list, means every folder.
        if (folders == null || folders.isEmpty()) {
            return true;
        }
        for (String folder : folders) {
            // The separator is appended so that "/music" does not match "/music2/a.mp3".
            String prefix = folder.endsWith(File.separator) ? folder : folder + File.separator;
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the song from every list, the saved queue and the play records; its row in musictbl
     * goes with it.
     */
    private static void removeFromLibrary(SQLiteDatabase db, int musicId) {
        db.delete("musictbl", "_id = ?", args(musicId));
        db.delete("listmusictbl", "music_id = ?", args(musicId));
        db.delete("recenttbl", "music_id = ?", args(musicId));
    }

    /**
     * Takes a song out of the library and every list, e.g. after its file was deleted.
     */
    public synchronized void deleteMusic(int musicId) {
        removeFromLibrary(db(), musicId);
    }

    private static String orderBy(String field, boolean reverse) {
        // Example: ("title", true) gives "title DESC".
        return field + (reverse ? " DESC" : "");
    }

    /**
     * Re-reads the song order from MusicSettings.
     */
    public synchronized void refreshMusic() {
        MusicSettings settings = MusicSettings.getInstance();
        musicOrder = orderBy(settings.getMusicSort(), settings.isMusicSortReverse());
    }

    public synchronized void refreshAlbums() {
        MusicSettings settings = MusicSettings.getInstance();
        albumOrder = orderBy(settings.getAlbumSort(), settings.isAlbumSortReverse());
    }

    public synchronized void refreshArtists() {
        MusicSettings settings = MusicSettings.getInstance();
        artistOrder = orderBy(settings.getArtistSort(), settings.isArtistSortReverse());
    }

    private ArrayList<Music> queryMusics(String sql, String... args) {
        ArrayList<Music> list = new ArrayList<>();
        Cursor cursor = db().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Music music = new Music(cursor.getInt(0));
                music.setTitle(cursor.getString(1));
                music.setArtist(cursor.getString(2));
                music.setAlbum(cursor.getString(3));
                music.setPath(cursor.getString(4));
                music.setDuration(cursor.getInt(5));
                music.setAlbumId(cursor.getInt(6));
                music.setAlbumArt(cursor.getString(7));
                list.add(music);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Any other type, -8 included, maps to the genre column.
     */
    private static String column(int type) {
        switch (type) {
            case -4:
                return "artist";
            case -5:
                return "album";
            case -6:
                return "folder_path";
            default:
                return "genre";
        }
    }

    /**
     * The songs of any set: recently played newest first, recently added newest first, playlists
     * and the saved queue (-9) in their saved order, the others in the song order of the settings.
     */
    public synchronized ArrayList<Music> getMusics(MusicSet set) {
        int id = set.getId();
        String select = "SELECT " + MUSIC_COLUMNS + " FROM musictbl";
        switch (id) {
            case -1:
                return queryMusics(select + " ORDER BY " + musicOrder);
            case -2:
                // The join drops play records of songs no longer in the library; at most
                // RECENT_LIMIT songs.
                return queryMusics(select + " JOIN recenttbl ON recenttbl.music_id = musictbl._id"
                        + " ORDER BY recenttbl.time DESC LIMIT " + RECENT_LIMIT);
            case -3:
                // Songs with the same date are ordered by id, so the order stays the same between
                // calls.
                return queryMusics(select + " ORDER BY date DESC, musictbl._id DESC LIMIT " + RECENT_LIMIT);
            case -4:
            case -5:
            case -6:
            case -8:
                return queryMusics(select + " WHERE " + column(id) + " = ? ORDER BY " + musicOrder, set.getName());
            default:
                // Other negative ids get an empty list.
                if (id > 0 || id == -9) {
                    return queryMusics(select + " JOIN listmusictbl ON listmusictbl.music_id = musictbl._id"
                            + " WHERE listmusictbl.list_id = ? ORDER BY listmusictbl.position", args(id));
                }
                return new ArrayList<>();
        }
    }

    public List<Music> getMusicList(MusicSet set) {
        return getMusics(set);
    }

    /**
     * The sets of one type with their song counts (e.g. -6: the folders).
     */
    public List getMusicList(int type) {
        return getSets(type);
    }

    public ArrayList<Music> getAllMusic() {
        return getMusics(new MusicSet(-1));
    }

    public List<Music> getMusicsInSet(MusicSet set) {
        return getMusics(set);
    }

    /**
     * -1: the number of songs; -4, -5, -6, -8: the number of artists, albums, folders, genres.
     */
    public synchronized int getMusicCount(int type) {
        if (type == -1) {
            // Handled apart because column(-1) would be the genre column.
            return queryInt("SELECT count(*) FROM musictbl");
        }
        // count(DISTINCT) does not count NULL, so songs without that value add no set.
        return queryInt("SELECT count(DISTINCT " + column(type) + ") FROM musictbl");
    }

    /**
     * The number of songs of set id -1, -2, -3 or a playlist.
     */
    public synchronized int getSetSize(int id) {
        switch (id) {
            case -1:
                return queryInt("SELECT count(*) FROM musictbl");
            case -2:
                // Capped like getMusics; the join counts only records of songs still in the
                // library.
                return Math.min(RECENT_LIMIT, queryInt("SELECT count(*) FROM recenttbl"
                        + " JOIN musictbl ON musictbl._id = recenttbl.music_id"));
            case -3:
                return Math.min(RECENT_LIMIT, queryInt("SELECT count(*) FROM musictbl"));
            default:
                // Playlists and -9; ids with no list rows count 0.
                return queryInt("SELECT count(*) FROM listmusictbl JOIN musictbl ON musictbl._id = listmusictbl.music_id"
                        + " WHERE list_id = ?", String.valueOf(id));
        }
    }

    /**
     * The artists (-4), albums (-5), folders (-6) or genres (-8), each a set named by its key.
     * Artists and albums come in the order of the settings.
     */
    public synchronized ArrayList<MusicSet> getSets(int type) {
        String key = column(type);
        // Folders and genres are sorted by their own key.
        String order = type == -4 ? artistOrder : type == -5 ? albumOrder : key;
        ArrayList<MusicSet> list = new ArrayList<>();
        // max(album_id) picks one album for the set's default art; the subquery gives the custom
        // art, null when none, which setAlbumArt turns into "".
        Cursor cursor = db().rawQuery("SELECT musictbl." + key + ", count(musictbl._id), max(musictbl.album_id),"
                + " (SELECT album_art FROM arttbl WHERE set_id = ? AND name = musictbl." + key + ")"
                + " FROM musictbl GROUP BY musictbl." + key + " ORDER BY " + order, args(type));
        try {
            while (cursor.moveToNext()) {
                MusicSet set = new MusicSet(type, cursor.getString(0), cursor.getInt(1));
                set.setAlbumId(cursor.getInt(2));
                set.setAlbumArt(cursor.getString(3));
                list.add(set);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The playlists in their saved order; favourites (id 1) only when includeFavourite.
     */
    public synchronized ArrayList<MusicSet> getPlaylists(boolean includeFavourite) {
        ArrayList<MusicSet> list = new ArrayList<>();
        String songs = " FROM listmusictbl JOIN musictbl ON musictbl._id = listmusictbl.music_id"
                + " WHERE listmusictbl.list_id = playlisttbl._id";
        // Counts only songs still in the library; the album id is that of the first song by
        // position, 0 for an empty list.
        Cursor cursor = db().rawQuery("SELECT _id, name, position, album_art, (SELECT count(*)" + songs + "),"
                + " (SELECT musictbl.album_id" + songs + " ORDER BY listmusictbl.position LIMIT 1)"
                + " FROM playlisttbl WHERE _id > ? ORDER BY position, _id", args(includeFavourite ? 0 : 1));
        try {
            while (cursor.moveToNext()) {
                MusicSet set = new MusicSet(cursor.getInt(0), cursor.getString(1), cursor.getInt(4));
                set.setPosition(cursor.getInt(2));
                set.setAlbumArt(cursor.getString(3));
                set.setAlbumId(cursor.getInt(5));
                list.add(set);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * @return the new playlist's id, -1 when a playlist has this name already
     */
    public synchronized int createPlaylist(String name) {
        // Names must be unique among playlists; -1 is also what insert returns when it fails.
        if (queryInt("SELECT count(*) FROM playlisttbl WHERE name = ?", name) > 0) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Favourites holds position 0, so the first new playlist gets 1.
        values.put("position", queryInt("SELECT max(position) FROM playlisttbl") + 1);
        return (int) db().insert("playlisttbl", null, values);
    }

    public synchronized void renameMusicSet(MusicSet set, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Matches playlists by id only; any other set changes no row.
        db().update("playlisttbl", values, "_id = ?", args(set.getId()));
    }

    /**
     * Deletes a playlist; favourites (id 1) always stays.
     */
    public synchronized void deleteMusicSet(MusicSet set) {
        // Ids of 1 and below, favourites and the saved queue -9 among them, are never deleted
        // here.
        if (set.getId() > 1) {
            db().delete("playlisttbl", "_id = ?", args(set.getId()));
            db().delete("listmusictbl", "list_id = ?", args(set.getId()));
        }
    }

    /**
     * Saves the positions the sets were given.
     */
    public synchronized void saveSets(List<MusicSet> sets) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                // Only playlists have a saved position.
                if (set.getId() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("position", set.getPosition());
                    db.update("playlisttbl", values, "_id = ?", args(set.getId()));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized boolean isFavourite(int musicId) {
        return queryInt("SELECT count(*) FROM listmusictbl WHERE list_id = 1 AND music_id = ?", String.valueOf(musicId)) > 0;
    }

    /**
     * Adds a song at the end of a list.
     *
     * @return false when the song is in the list already
     */
    public synchronized boolean addMusicToList(int musicId, int listId) {
        // Checked first because the primary key on (list_id, music_id) would reject the duplicate
        // anyway.
        if (queryInt("SELECT count(*) FROM listmusictbl WHERE list_id = ? AND music_id = ?", args(listId, musicId)) > 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("list_id", listId);
        values.put("music_id", musicId);
        // An empty list gives max 0, so its first song gets position 1.
        values.put("position", queryInt("SELECT max(position) FROM listmusictbl WHERE list_id = ?", args(listId)) + 1);
        db().insert("listmusictbl", null, values);
        return true;
    }

    public synchronized void addSongs(ArrayList<Music> songs, MusicSet playlist) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Music music : songs) {
                // addMusicToList uses the same connection, so its inserts join this transaction
                // and are committed together; the lock is held already by this thread.
                addMusicToList(music.getId(), playlist.getId());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void removeMusicFromList(int musicId, int listId) {
        db().delete("listmusictbl", "list_id = ? AND music_id = ?", args(listId, musicId));
    }

    /**
     * Saves the songs of a list in this order, replacing what it held.
     */
    public synchronized void saveMusicOrder(List<Music> songs, int setId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The old rows go first, then positions 0 to n-1 follow the list order.
            db.delete("listmusictbl", "list_id = ?", args(setId));
            for (int i = 0; i < songs.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("list_id", setId);
                values.put("music_id", songs.get(i).getId());
                values.put("position", i);
                // A song listed twice keeps only its first place.
                db.insertWithOnConflict("listmusictbl", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Saves the play queue; it comes back as set -9.
     */
    public void saveQueue(ArrayList<Music> queue) {
        // saveMusicOrder takes the lock, so this needs none of its own.
        saveMusicOrder(queue, -9);
    }

    /**
     * Records that a song was played; a duration above 0 was just learnt and is stored too.
     */
    public synchronized void addPlayRecord(int musicId, long time, int duration) {
        ContentValues values = new ContentValues();
        values.put("music_id", musicId);
        values.put("time", time);
        // One record per song: playing it again replaces the time and moves it to the front of
        // recently played.
        db().insertWithOnConflict("recenttbl", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // A duration of 0 or less leaves the stored one as it is.
        if (duration > 0) {
            values = new ContentValues();
            values.put("duration", duration);
            db().update("musictbl", values, "_id = ?", args(musicId));
        }
    }

    /**
     * Sets custom art: type 0 for the song with this id, type 1 for a set (a playlist by id, an
     * artist, album, folder or genre by id and name). An empty art goes back to the album's own.
     */
    public synchronized void setAlbumArt(int type, int id, String name, String art) {
        ContentValues values = new ContentValues();
        values.put("album_art", art);
        if (type == 0) {
            db().update("musictbl", values, "_id = ?", args(id));
        } else if (id > 0) {
            db().update("playlisttbl", values, "_id = ?", args(id));
        } else {
            values.put("set_id", id);
            values.put("name", name);
            // Replacing on (set_id, name) keeps one art per set.
            db().insertWithOnConflict("arttbl", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
