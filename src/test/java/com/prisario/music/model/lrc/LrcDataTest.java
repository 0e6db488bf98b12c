/*
 * Checks that LrcData reads a GBK lyric file into lines sorted by time and maps a play time to the
 * line showing. It also checks that lines wrap to a width with a paint and that a missing file
 * leaves the data empty.
 */
package com.prisario.music.model.lrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LrcDataTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Tags at the line start only, several per line, sorted; meta tags and GBK text. */
    @Test
    public void parsesSortsAndWraps() throws Exception {
        File f = tmp.newFile("a.lrc");
        // [00:05.5] gives 5500 ms, [00:10.50] gives 10500 ms and [01:00] gives 60000 ms, so three
        // lines remain. The mid-line tag, the [ti:x] line and "no tag" add none.
        Files.write(f.toPath(), "[ti:x]\n[00:10.50][01:00]第二\n[00:05.5]first [00:20.00] not a tag\nno tag\n".getBytes("GBK"));
        LrcInfo info = new LrcInfo();
        info.path = f.getPath();
        info.charset = "GBK";
        LrcData data = new LrcData();
        data.setLrc(info);
        assertEquals(3, data.getLineCount());
        assertEquals("first [00:20.00] not a tag", data.getLine(0));
        assertEquals("第二", data.getLine(1));
        // A time maps to the last line starting at or before it: 5499 is before every line, and
        // 59999 still falls in the 10500 ms line.
        assertEquals(-1, data.getLineIndex(5499));
        assertEquals(0, data.getLineIndex(5500));
        assertEquals(1, data.getLineIndex(59999));
        assertEquals(2, data.getLineIndex(60000));
        assertEquals("", data.getLine(-1));
        TextPaint paint = new TextPaint();
        paint.setTextSize(20);
        data.prepare(paint, 60);
        assertTrue(data.prepared);
        assertTrue(data.getLine(0).contains("\n"));
        assertEquals("first [00:20.00] not a tag", data.getLine(0).replace("\n", ""));
        // Reloading from a path that does not exist must drop the three lines loaded before.
        info.path = new File(tmp.getRoot(), "missing.lrc").getPath();
        data.setLrc(info);
        assertTrue(data.isEmpty());
    }
}
