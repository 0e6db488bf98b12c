/*
 * Stand-in: the charset detector library the lyric loader names cannot be had; this small
 * replacement hands the statistical detection on to juniversalchardet.
 */
package charset.detect.core.io;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a charset the text declares itself (charset=... or encoding="..."). The flags select no
 * option in this stand-in.
 */
public final class ConfigurableCharsetDetector extends AbstractCharsetDetector {
    private static final Pattern DECLARATION = Pattern.compile("(?i)(?:charset|encoding)\\s*=\\s*[\"']?([A-Za-z0-9._:-]+)");

    public ConfigurableCharsetDetector(byte flags) {
    }

    @Override
    public Charset detect(byte[] data) {
        Matcher matcher = DECLARATION.matcher(new String(data, Charset.forName("ISO-8859-1")));
        if (matcher.find() && Charset.isSupported(matcher.group(1))) {
            return Charset.forName(matcher.group(1));
        }
        return null;
    }
}
