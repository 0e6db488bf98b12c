package com.prisario.music.model.lrc;

import static org.junit.Assert.assertEquals;

import charset.detect.core.io.CharsetDetector;
import charset.detect.core.io.ConfigurableCharsetDetector;
import charset.detect.core.io.FallbackCharsetDetector;
import charset.detect.core.io.PrimaryCharsetDetector;
import charset.detect.core.io.SecondaryCharsetDetector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/** The detector chain as LrcLoadTask builds it tells the charset of a lyric file. */
public class LrcCharsetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String LYRIC = "[ti:小河]\n[00:01.00]月光照在小河上\n[00:05.20]风吹过安静的村庄\n"
            + "[00:09.40]我们在桥边等天亮\n[00:13.60]远处传来一首老歌\n[00:17.80]灯火慢慢暗下去了\n";

    private Charset detect(String charset) throws Exception {
        CharsetDetector detector = CharsetDetector.getInstance();
        detector.add(PrimaryCharsetDetector.getInstance());
        detector.add(SecondaryCharsetDetector.getInstance());
        detector.add(new ConfigurableCharsetDetector((byte) 0));
        detector.add(FallbackCharsetDetector.getInstance());
        File file = folder.newFile(charset + ".lrc");
        Files.write(file.toPath(), LYRIC.getBytes(charset));
        return detector.detect(file.toURI().toURL());
    }

    @Test
    public void gbkAndUtf8LyricsAreReadBack() throws Exception {
        Charset gbk = detect("GBK");
        assertEquals(true, gbk.name().equals("GBK") || gbk.name().equals("GB18030"));
        assertEquals(LYRIC, new String(LYRIC.getBytes("GBK"), gbk));
        assertEquals("UTF-8", detect("UTF-8").name());
    }
}
