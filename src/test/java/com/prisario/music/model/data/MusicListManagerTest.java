/*
 * Checks the library manager against songs that TestMedia writes and scans. It covers four things:
 * scanning keeps one entry per song and only the scanned folders, artist, album, genre and folder
 * sets hold the right songs and counts, play history comes back newest first, and a saved queue
 * comes back as set -9. setUp writes four songs across Music/A and Music/B with three artists,
 * three albums and three genres, and asserts that the scan finds all four.
 */
package com.prisario.music.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.prisario.music.TestMedia;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicListManagerTest {

    private MusicListManager lib;

    @Before
    public void setUp() {
        TestMedia.song("Music/A", "Alpha", "Ann", "First", "Rock", 2001);
        TestMedia.song("Music/A", "Bravo", "Bob", "First", "Jazz", 2002);
        TestMedia.song("Music/B", "Charlie", "Ann", "Second", "Rock", 2003);
        TestMedia.song("Music/B", "Delta", "Cid", "Third", "Pop", 2004);
        assertEquals(4, TestMedia.scan());
        lib = MusicListManager.getInstance();
    }

    private static List<String> titles(List<Music> list) {
        ArrayList<String> titles = new ArrayList<>();
        for (Music music : list) {
            titles.add(music.getTitle());
        }
        return titles;
    }

    /**
     * Finds a song by title in the full library and fails with the title if it is absent.
     */
    private Music song(String title) {
        for (Music music : lib.getAllMusic()) {
            if (music.getTitle().equals(title)) {
                return music;
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Lists the titles of a set built from a type and a name, with count 0.
     */
    private List<String> set(int type, String name) {
        return titles(lib.getMusics(new MusicSet(type, name, 0)));
    }

    @Test
    public void scanCopiesEachSongOnceAndKeepsToTheScanFolders() {
        Music alpha = song("Alpha");
        assertEquals("Ann", alpha.getArtist());
        assertEquals("First", alpha.getAlbum());
        assertTrue(alpha.getPath().endsWith("Music/A/Alpha.mp3"));
        // A second full scan still reports 4 and adds no duplicates.
        assertEquals(4, TestMedia.scan());
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"), titles(lib.getAllMusic()));
        // Puts Delta in set 1 so the partial rescan below can show that songs dropped from the
        // library also leave that set.
        lib.addMusicToList(song("Delta").getId(), 1);

        // Scanning only Music/A drops Charlie and Delta. The all-songs count falls to 2, and set 1
        // becomes empty.
        assertEquals(2, TestMedia.scan("Music/A"));
        assertEquals(Arrays.asList("Alpha", "Bravo"), titles(lib.getAllMusic()));
        assertEquals(2, lib.getMusicCount(-1));
        assertEquals(0, lib.getSetSize(1));
        // a folder name that only starts like a scan folder is not inside it
        new File(Environment.getExternalStorageDirectory(), "Music/A").renameTo(
                new File(Environment.getExternalStorageDirectory(), "Music/AB"));
        assertEquals(0, TestMedia.scan("Music/A"));
    }

    @Test
    public void categorySetsHoldTheirSongsAndCounts() {
        // Set types as used here: -4 is artist, -5 album, -8 genre and -6 folder. Folder sets are
        // named by absolute path.
        assertEquals(Arrays.asList("Alpha", "Charlie"), set(-4, "Ann"));
        assertEquals(Arrays.asList("Alpha", "Bravo"), set(-5, "First"));
        assertEquals(Arrays.asList("Alpha", "Charlie"), set(-8, "Rock"));
        String folderB = new File(Environment.getExternalStorageDirectory(), "Music/B").getAbsolutePath();
        assertEquals(Arrays.asList("Charlie", "Delta"), set(-6, folderB));

        // These counts are the number of sets of each type: 3 artists (Ann, Bob, Cid), 3 albums, 2
        // folders and 3 genres.
        assertEquals(3, lib.getMusicCount(-4));
        assertEquals(3, lib.getMusicCount(-5));
        assertEquals(2, lib.getMusicCount(-6));
        assertEquals(3, lib.getMusicCount(-8));
        ArrayList<MusicSet> artists = lib.getSets(-4);
        // Ann comes first among the artist sets with 2 songs. The folder sets list Music/A before
        // Music/B, with 2 songs each.
        assertEquals(new MusicSet(-4, "Ann", 0), artists.get(0));
        assertEquals(2, artists.get(0).getCount());
        assertEquals(Arrays.asList(new MusicSet(-6, folderB.replace("/B", "/A"), 2), new MusicSet(-6, folderB, 2)),
                lib.getSets(-6));
    }

    @Test
    public void recentlyPlayedIsNewestFirst() {
        // Bravo is played twice. Its later record at 4000 puts it first, and the set size of 3
        // shows one entry per song. The test expects 4321 on Delta's record to come back as its
        // duration.
        lib.addPlayRecord(song("Bravo").getId(), 1000, 0);
        lib.addPlayRecord(song("Alpha").getId(), 2000, 0);
        lib.addPlayRecord(song("Delta").getId(), 3000, 4321);
        lib.addPlayRecord(song("Bravo").getId(), 4000, 0);
        assertEquals(Arrays.asList("Bravo", "Delta", "Alpha"), set(-2, ""));
        assertEquals(3, lib.getSetSize(-2));
        assertEquals(4321, song("Delta").getDuration());
    }

    @Test
    public void savedQueueComesBackAsSetMinus9() {
        // The second save replaces the first, so only Charlie and Bravo come back, in saved order.
        lib.saveQueue(new ArrayList<>(Arrays.asList(song("Delta"), song("Alpha"), song("Charlie"))));
        lib.saveQueue(new ArrayList<>(Arrays.asList(song("Charlie"), song("Bravo"))));
        assertEquals(Arrays.asList("Charlie", "Bravo"), set(-9, ""));
    }
}
