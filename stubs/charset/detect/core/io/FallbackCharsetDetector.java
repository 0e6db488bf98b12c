/*
 * Stand-in: the charset detector library the lyric loader names cannot be had; this small
 * replacement hands the statistical detection on to juniversalchardet.
 */
package charset.detect.core.io;

import java.nio.charset.Charset;

/** Tells the Unicode charsets by their byte order mark. */
public final class FallbackCharsetDetector extends AbstractCharsetDetector {
    private static final FallbackCharsetDetector instance = new FallbackCharsetDetector();

    public static FallbackCharsetDetector getInstance() {
        return instance;
    }

    @Override
    public Charset detect(byte[] data) {
        if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb && (data[2] & 0xff) == 0xbf) {
            return Charset.forName("UTF-8");
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff) {
            return Charset.forName("UTF-16BE");
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe) {
            return Charset.forName("UTF-16LE");
        }
        return null;
    }
}
