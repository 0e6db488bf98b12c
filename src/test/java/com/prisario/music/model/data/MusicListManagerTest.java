package com.prisario.music.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.prisario.music.TestMedia;
import com.prisario.music.entity.EqualizerBands;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.util.MusicSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private Music song(String title) {
        for (Music music : lib.getAllMusic()) {
            if (music.getTitle().equals(title)) {
                return music;
            }
        }
        throw new AssertionError(title);
    }

    private List<String> set(int type, String name) {
        return titles(lib.getMusics(new MusicSet(type, name, 0)));
    }

    @Test
    public void scanCopiesEachSongOnceAndKeepsToTheScanFolders() {
        Music alpha = song("Alpha");
        assertEquals("Ann", alpha.getArtist());
        assertEquals("First", alpha.getAlbum());
        assertTrue(alpha.getPath().endsWith("Music/A/Alpha.mp3"));
        assertTrue(alpha.getDuration() > 900 && alpha.getDuration() < 1100);
        assertTrue(alpha.getAlbumId() > 0);
        assertEquals(4, TestMedia.scan());
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"), titles(lib.getAllMusic()));
        lib.addMusicToList(song("Delta").getId(), 1);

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
        assertEquals(Arrays.asList("Alpha", "Charlie"), set(-4, "Ann"));
        assertEquals(Arrays.asList("Alpha", "Bravo"), set(-5, "First"));
        assertEquals(Arrays.asList("Alpha", "Charlie"), set(-8, "Rock"));
        String folderB = new File(Environment.getExternalStorageDirectory(), "Music/B").getAbsolutePath();
        assertEquals(Arrays.asList("Charlie", "Delta"), set(-6, folderB));

        assertEquals(3, lib.getMusicCount(-4));
        assertEquals(3, lib.getMusicCount(-5));
        assertEquals(2, lib.getMusicCount(-6));
        assertEquals(3, lib.getMusicCount(-8));
        ArrayList<MusicSet> artists = lib.getSets(-4);
        assertEquals(new MusicSet(-4, "Ann", 0), artists.get(0));
        assertEquals(2, artists.get(0).getCount());
        assertEquals(Arrays.asList(new MusicSet(-6, folderB.replace("/B", "/A"), 2), new MusicSet(-6, folderB, 2)),
                lib.getSets(-6));

        // the sort settings decide the order once the lists are refreshed
        MusicSettings.getInstance().setArtistSort("count(musictbl._id)");
        MusicSettings.getInstance().setArtistSortReverse(true);
        MusicSettings.getInstance().setMusicSort("year");
        MusicSettings.getInstance().setMusicSortReverse(true);
        lib.refreshArtists();
        lib.refreshMusic();
        assertEquals("Ann", lib.getSets(-4).get(0).getName());
        assertEquals(Arrays.asList("Delta", "Charlie", "Bravo", "Alpha"), titles(lib.getAllMusic()));
        MusicSettings.getInstance().setAlbumSort("year");
        MusicSettings.getInstance().setAlbumSortReverse(true);
        lib.refreshAlbums();
        assertEquals("Third", lib.getSets(-5).get(0).getName());
    }

    @Test
    public void recentlyPlayedIsNewestFirst() {
        lib.addPlayRecord(song("Bravo").getId(), 1000, 0);
        lib.addPlayRecord(song("Alpha").getId(), 2000, 0);
        lib.addPlayRecord(song("Delta").getId(), 3000, 4321);
        lib.addPlayRecord(song("Bravo").getId(), 4000, 0);
        assertEquals(Arrays.asList("Bravo", "Delta", "Alpha"), set(-2, ""));
        assertEquals(3, lib.getSetSize(-2));
        assertEquals(4321, song("Delta").getDuration());
    }

    @Test
    public void playlistsKeepOrderAndRefuseDuplicates() {
        int id = lib.createPlaylist("Mine");
        assertTrue(id > 1);
        assertEquals(-1, lib.createPlaylist("Mine"));
        MusicSet mine = new MusicSet(id, "Mine", 0);
        lib.addSongs(new ArrayList<>(Arrays.asList(song("Charlie"), song("Alpha"))), mine);
        assertTrue(lib.addMusicToList(song("Delta").getId(), id));
        assertFalse(lib.addMusicToList(song("Alpha").getId(), id));
        assertEquals(Arrays.asList("Charlie", "Alpha", "Delta"), set(id, ""));

        lib.saveMusicOrder(Arrays.asList(song("Delta"), song("Charlie"), song("Alpha")), id);
        assertEquals(Arrays.asList("Delta", "Charlie", "Alpha"), set(id, ""));
        lib.removeMusicFromList(song("Charlie").getId(), id);
        assertEquals(Arrays.asList("Delta", "Alpha"), titles(lib.getMusicsInSet(mine)));

        assertFalse(lib.isFavourite(song("Bravo").getId()));
        assertTrue(lib.addMusicToList(song("Bravo").getId(), 1));
        assertTrue(lib.isFavourite(song("Bravo").getId()));
        assertFalse(lib.isFavourite(song("Alpha").getId()));

        int other = lib.createPlaylist("Other");
        ArrayList<MusicSet> lists = lib.getPlaylists(false);
        assertEquals(Arrays.asList(mine, new MusicSet(other)), lists);
        assertEquals(2, lists.get(0).getCount());
        lists.get(0).setPosition(2);
        lists.get(1).setPosition(1);
        lib.saveSets(lists);
        assertEquals(Arrays.asList(new MusicSet(1), new MusicSet(other), mine), lib.getPlaylists(true));
        lib.deleteMusicSet(mine);
        lib.deleteMusicSet(new MusicSet(1));
        assertEquals(Arrays.asList(new MusicSet(1), new MusicSet(other)), lib.getPlaylists(true));
        assertEquals(0, lib.getSetSize(id));
    }

    @Test
    public void savedQueueComesBackAsSetMinus9() {
        lib.saveQueue(new ArrayList<>(Arrays.asList(song("Delta"), song("Alpha"), song("Charlie"))));
        lib.saveQueue(new ArrayList<>(Arrays.asList(song("Charlie"), song("Bravo"))));
        assertEquals(Arrays.asList("Charlie", "Bravo"), set(-9, ""));
    }

    @Test
    public void settingsKeepThePlaySourceButNotTheQueuePlaceholder() {
        MusicSettings settings = MusicSettings.getInstance();
        assertEquals(-1, settings.getMusicSet().getId());
        settings.setMusicSet(new MusicSet(-5, "First", 2));
        settings.setMusicSet(new MusicSet(-9));
        MusicSettings.init(RuntimeEnvironment.getApplication());
        MusicSet source = MusicSettings.getInstance().getMusicSet();
        assertEquals(new MusicSet(-5, "First", 0), source);
        assertNotEquals(new MusicSet(-5, "Second", 0), source);
    }

    @Test
    public void presetInsertGivesTheNewId() {
        PresetStore store = new PresetStore(RuntimeEnvironment.getApplication());
        assertEquals(22, store.getUserPresets().size());
        assertEquals(1, store.getById(1).id);
        EqualizerBands bands = new EqualizerBands();
        bands.name = "Loud";
        bands.bandLevel2 = 700;
        store.insert(bands);
        assertTrue(bands.id > 22);
        assertEquals(bands, store.getById(bands.id));
        assertEquals(bands, store.getUserPresets().get(22));
        assertTrue(store.containsName("Loud"));
        store.delete(bands);
        assertEquals(1, store.getById(bands.id).id);
    }
}
