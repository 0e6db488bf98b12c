// Stand-in for the system media store (see the class comment).
package com.prisario.music.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * STAND-IN for the system media store (authority "media"), for hosts that have none (Robolectric).
 * It lists the audio files found under the external storage directory as MediaStore.Audio.Media
 * rows: id, path, title, artist, album, album id, genre, year, duration and date added, read from
 * the file's ID3v1 tag when it has one, else from the file name. Queries take the usual
 * projection, selection and sort order; a delete deletes the matching rows' files, and so the rows.
 * Registered by the start and the tests with Robolectric.setupContentProvider; the app's manifest
 * does not declare it.
 */
public class MediaStoreProvider extends ContentProvider {

    /** The ID3v1 genres, by the number the tag holds. */
    public static final String[] GENRES = ("Blues,Classic Rock,Country,Dance,Disco,Funk,Grunge,Hip-Hop,Jazz,Metal,"
            + "New Age,Oldies,Other,Pop,R&B,Rap,Reggae,Rock,Techno,Industrial,Alternative,Ska,Death Metal,Pranks,"
            + "Soundtrack,Euro-Techno,Ambient,Trip-Hop,Vocal,Jazz+Funk,Fusion,Trance,Classical,Instrumental,Acid,"
            + "House,Game,Sound Clip,Gospel,Noise,AlternRock,Bass,Soul,Punk,Space,Meditative,Instrumental Pop,"
            + "Instrumental Rock,Ethnic,Gothic,Darkwave,Techno-Industrial,Electronic,Pop-Folk,Eurodance,Dream,"
            + "Southern Rock,Comedy,Cult,Gangsta,Top 40,Christian Rap,Pop/Funk,Jungle,Native American,Cabaret,"
            + "New Wave,Psychadelic,Rave,Showtunes,Trailer,Lo-Fi,Tribal,Acid Punk,Acid Jazz,Polka,Retro,Musical,"
            + "Rock & Roll,Hard Rock").split(",");

    private static final String[] EXTENSIONS = {".mp3", ".wav", ".ogg", ".m4a", ".aac", ".flac", ".wma", ".amr", ".mid"};
    private static final int[] BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    private final HashMap<String, Integer> ids = new HashMap<>();
    private final HashMap<String, Integer> albumIds = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().startsWith("/external/audio/media")) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, album TEXT,"
                    + " album_id INTEGER, genre TEXT, year INTEGER, duration INTEGER, date_added INTEGER, is_music INTEGER)");
            ArrayList<File> files = new ArrayList<>();
            listAudio(Environment.getExternalStorageDirectory(), files);
            for (File file : files) {
                db.insert("audio", null, readFile(file));
            }
            if (uri.getPathSegments().size() > 3) {
                String[] args = selectionArgs == null ? new String[0] : selectionArgs;
                selectionArgs = Arrays.copyOf(args, args.length + 1);
                selectionArgs[args.length] = String.valueOf(ContentUris.parseId(uri));
                selection = (selection == null ? "" : "(" + selection + ") AND ") + "_id = ?";
            }
            Cursor cursor = db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
            MatrixCursor result = new MatrixCursor(cursor.getColumnNames());
            while (cursor.moveToNext()) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i) : cursor.getString(i);
                }
                result.addRow(row);
            }
            cursor.close();
            return result;
        } finally {
            db.close();
        }
    }

    private static void listAudio(File dir, ArrayList<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                listAudio(file, out);
            } else {
                String name = file.getName().toLowerCase();
                for (String extension : EXTENSIONS) {
                    if (name.endsWith(extension)) {
                        out.add(file);
                        break;
                    }
                }
            }
        }
    }

    private ContentValues readFile(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        String title = name.substring(0, name.lastIndexOf('.'));
        String artist = "<unknown>";
        String album = file.getParentFile().getName();
        String genre = "";
        int year = 0;
        long duration = 0;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long length = in.length();
            if (length >= 128) {
                byte[] tag = new byte[128];
                in.seek(length - 128);
                in.readFully(tag);
                if (tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G') {
                    title = field(tag, 3, 30, title);
                    artist = field(tag, 33, 30, artist);
                    album = field(tag, 63, 30, album);
                    try {
                        year = Integer.parseInt(field(tag, 93, 4, "0"));
                    } catch (NumberFormatException e) {
                        year = 0;
                    }
                    int index = tag[127] & 0xFF;
                    genre = index < GENRES.length ? GENRES[index] : "";
                    length -= 128;
                }
            }
            // The first MPEG-1 layer III frame header gives the bit rate (constant bit rate assumed).
            byte[] head = new byte[(int) Math.min(length, 4096)];
            in.seek(0);
            in.readFully(head);
            for (int i = 0; i + 2 < head.length; i++) {
                if ((head[i] & 0xFF) == 0xFF && (head[i + 1] & 0xFE) == 0xFA) {
                    int kbps = BITRATES[Math.min((head[i + 2] & 0xF0) >> 4, BITRATES.length - 1)];
                    if (kbps > 0) {
                        // This estimates the duration from the first MPEG frame's bit rate. The
                        // system store reads it from the file's metadata, so files with a variable
                        // bit rate or in other formats can get a wrong value or zero here.
                        duration = (length - i) * 8 / kbps;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put("_id", idOf(ids, path));
        values.put("_data", path);
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("album_id", idOf(albumIds, album));
        values.put("genre", genre);
        values.put("year", year);
        values.put("duration", duration);
        values.put("date_added", file.lastModified() / 1000);
        values.put("is_music", 1);
        return values;
    }

    private static String field(byte[] tag, int start, int length, String def) {
        String value = new String(tag, start, length, java.nio.charset.StandardCharsets.ISO_8859_1);
        int end = value.indexOf(0);
        value = (end < 0 ? value : value.substring(0, end)).trim();
        return value.isEmpty() ? def : value;
    }

    private static int idOf(HashMap<String, Integer> map, String key) {
        Integer id = map.get(key);
        if (id == null) {
            id = map.size() + 1;
            map.put(key, id);
        }
        return id;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub; the system media store returns a MIME type for its URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds nothing and returns null, unlike the system media store, which adds a row and
        // returns its URI.
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        if (cursor == null) {
            return 0;
        }
        int count = 0;
        while (cursor.moveToNext()) {
            count += new File(cursor.getString(0)).delete() ? 1 : 0;
        }
        cursor.close();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports zero rows, where the system media store updates the matching
        // rows.
        return 0;
    }
}
