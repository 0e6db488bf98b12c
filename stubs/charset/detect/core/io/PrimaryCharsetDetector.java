/*
 * Stand-in: the charset detector library the lyric loader names cannot be had; this small
 * replacement hands the statistical detection on to juniversalchardet.
 */
package charset.detect.core.io;

import org.mozilla.universalchardet.UniversalDetector;

import java.nio.charset.Charset;

/** Statistical detection by juniversalchardet. */
public final class PrimaryCharsetDetector extends AbstractCharsetDetector {
    private static final PrimaryCharsetDetector instance = new PrimaryCharsetDetector();

    public static PrimaryCharsetDetector getInstance() {
        return instance;
    }

    @Override
    public Charset detect(byte[] data) {
        UniversalDetector detector = new UniversalDetector(null);
        detector.handleData(data, 0, data.length);
        detector.dataEnd();
        String name = detector.getDetectedCharset();
        return name != null && Charset.isSupported(name) ? Charset.forName(name) : null;
    }
}
