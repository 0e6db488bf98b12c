/*
 * Stand-in: the charset detector library the lyric loader names cannot be had; this small
 * replacement hands the statistical detection on to juniversalchardet.
 */
package charset.detect.core.io;

import java.nio.charset.Charset;

/** One way of telling a text's charset; null when it cannot tell. */
public abstract class AbstractCharsetDetector {
    public abstract Charset detect(byte[] data);
}
