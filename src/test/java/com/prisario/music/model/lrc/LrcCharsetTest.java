package com.prisario.music.model.lrc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prisario.music.entity.Music;
import com.prisario.music.util.PathConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** LrcLoadTask tells the charset of a lyric file in the lyrics folder, so LrcView reads its lines. */
@RunWith(RobolectricTestRunner.class)
public class LrcCharsetTest {

    private static final String LYRIC = "[ti:小河]\n[00:01.00]月光照在小河上\n[00:05.20]风吹过安静的村庄\n"
            + "[00:09.40]我们在桥边等天亮\n[00:13.60]远处传来一首老歌\n[00:17.80]灯火慢慢暗下去了\n";

    private LrcView load(String title, String charset) throws Exception {
        File file = new File(PathConfig.lrcDirectory + title + ".lrc");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), LYRIC.getBytes(charset));
        Music song = new Music(1);
        song.setTitle(title);
        LrcView view = new LrcView(RuntimeEnvironment.getApplication());
        LrcLoadTask.start(song, view);
        for (int i = 0; i < 100 && !view.hasLrc(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void gbkAndUtf8LyricsAreReadInTheirCharset() throws Exception {
        LrcView gbk = load("gbk song", "GBK");
        assertEquals(5, gbk.lrcData.getLineCount());
        assertEquals("月光照在小河上", gbk.lrcData.getLine(0));
        assertEquals("灯火慢慢暗下去了", load("utf8 song", "UTF-8").lrcData.getLine(4));
    }
}
