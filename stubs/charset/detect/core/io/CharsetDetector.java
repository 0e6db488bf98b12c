/*
 * Stand-in: the charset detector library the lyric loader names cannot be had; this small
 * replacement hands the statistical detection on to juniversalchardet.
 */
package charset.detect.core.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Asks the added detectors in turn; the first that tells a charset wins. */
public final class CharsetDetector {
    private static final CharsetDetector instance = new CharsetDetector();
    private final List<AbstractCharsetDetector> detectors = new CopyOnWriteArrayList<AbstractCharsetDetector>();

    public static CharsetDetector getInstance() {
        return instance;
    }

    public void add(AbstractCharsetDetector detector) {
        detectors.add(detector);
    }

    public Charset detect(URL url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = url.openStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        byte[] data = out.toByteArray();
        for (AbstractCharsetDetector detector : detectors) {
            Charset charset = detector.detect(data);
            if (charset != null) {
                return charset;
            }
        }
        return null;
    }
}
