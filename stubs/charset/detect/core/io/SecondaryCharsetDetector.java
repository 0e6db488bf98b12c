/*
 * Stand-in: the charset detector library the lyric loader names cannot be had; this small
 * replacement hands the statistical detection on to juniversalchardet.
 */
package charset.detect.core.io;

import java.nio.charset.Charset;

/** Text of 7-bit bytes only is US-ASCII. */
public final class SecondaryCharsetDetector extends AbstractCharsetDetector {
    private static final SecondaryCharsetDetector instance = new SecondaryCharsetDetector();

    public static SecondaryCharsetDetector getInstance() {
        return instance;
    }

    @Override
    public Charset detect(byte[] data) {
        for (byte b : data) {
            if (b < 0) {
                return null;
            }
        }
        return Charset.forName("US-ASCII");
    }
}
