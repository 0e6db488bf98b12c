package com.prisario.music.model.lrc;

import android.text.TextPaint;

import com.util.library.IoUtils;
import com.util.library.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsed lyrics: lines sorted by time. A line with several [mm:ss.xx] tags appears once per tag.
 * prepare wraps the lines to the view width with "\n".
 */
public final class LrcData {
    /**
     * Example: [01:02.5] is 62500 ms. Minutes and seconds are not range checked, so [00:75] is
     * 75000 ms. Tags with letters, such as [ar:...], do not match.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    /**
     * False after setLrc until prepare runs with a positive width.
     */
    boolean prepared;
    /**
     * Never null; times[i] is the time of lines[i], and both are sorted by time.
     */
    private long[] times = new long[0];
    private String[] lines = new String[0];

    /**
     * Reads the file of lrcInfo in its charset; null, an unreadable file or one without time tags
     * leaves the lyrics empty.
     */
    public final void setLrc(LrcInfo lrcInfo) {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        if (lrcInfo != null && lrcInfo.path != null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(lrcInfo.path), lrcInfo.charset));
                // A line with no time tag at its start adds nothing.
                for (String line; (line = reader.readLine()) != null;) {
                    parseLine(line, entries);
                }
            } catch (Exception e) {
                Logger.log("LrcData", "read " + lrcInfo.path + ": " + e);
            } finally {
                IoUtils.closeQuietly(reader);
            }
        }
        // A stable sort keeps lines of the same time in file order.
        Collections.sort(entries);
        // Built outside the lock and swapped in together, so a reader never sees times and lines
        // of different lengths.
        long[] times = new long[entries.size()];
        String[] lines = new String[entries.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = entries.get(i).time;
            lines[i] = entries.get(i).text;
        }
        synchronized (this) {
            this.times = times;
            this.lines = lines;
            // The new lines are unwrapped and must be prepared again.
            prepared = false;
        }
    }

    private static void parseLine(String line, ArrayList<Entry> entries) {
        // A leading byte order mark would keep the first tag from matching at position 0.
        if (line.length() > 0 && line.charAt(0) == '\uFEFF') {
            line = line.substring(1);
        }
        Matcher m = TIME_TAG.matcher(line);
        ArrayList<Long> tagTimes = new ArrayList<Long>();
        int end = 0;
        // Tags count only at the start of the line, one after another.
        while (m.find() && m.start() == end) {
            // A digit run too long for a long throws. The catch in setLrc then stops reading and
            // keeps the lines parsed so far.
            long time = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
            String fraction = m.group(3);
            if (fraction != null) {
                // ".5" is half a second, ".05" and ".050" are 50 ms.
                time += Long.parseLong((fraction + "00").substring(0, 3));
            }
            tagTimes.add(time);
            end = m.end();
        }
        // A line holding only tags gives an empty line at each of its times.
        String text = line.substring(end).trim();
        for (Long time : tagTimes) {
            entries.add(new Entry(time, text));
        }
    }

    public final boolean isEmpty() {
        return lines.length == 0;
    }

    /**
     * Index of the last line whose time is not after timeMs, -1 before the first line.
     */
    public final synchronized int getLineIndex(long timeMs) {
        // Example: times {0, 5000, 9000} give 1 for 6000, 2 for 9000 and -1 for -1. With equal
        // times, the last of them wins.
        int low = 0, high = times.length - 1, index = -1;
        while (low <= high) {
            // >>> 1 gives the right midpoint even if low + high overflows.
            int mid = (low + high) >>> 1;
            if (times[mid] <= timeMs) {
                index = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return index;
    }

    public final synchronized String getLine(int index) {
        // Any index out of range, including -1 from getLineIndex, gives "" instead of throwing.
        return index >= 0 && index < lines.length ? lines[index] : "";
    }

    public final int getLineCount() {
        return lines.length;
    }

    /**
     * Breaks every line that is wider than width into rows joined by "\n". A width of 0 (not laid
     * out yet) leaves the lyrics unprepared so the next draw tries again.
     */
    public final synchronized void prepare(TextPaint paint, int width) {
        if (width <= 0) {
            return;
        }
        for (int i = 0; i < lines.length; i++) {
            String text = lines[i];
            StringBuilder wrapped = new StringBuilder();
            while (text.length() > 0) {
                // At least one character is taken, so a width narrower than one character still
                // moves on instead of looping forever.
                int count = Math.max(1, paint.breakText(text, true, width, null));
                if (wrapped.length() > 0) {
                    wrapped.append('\n');
                }
                wrapped.append(text, 0, count);
                text = text.substring(count);
            }
            // Wrapped in place. Only setLrc brings back the unwrapped text.
            lines[i] = wrapped.toString();
        }
        prepared = true;
    }

    private static final class Entry implements Comparable<Entry> {
        final long time;
        final String text;

        Entry(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Entry other) {
            // Compares instead of subtracting, so large times cannot overflow the int result.
            return time < other.time ? -1 : (time == other.time ? 0 : 1);
        }
    }
}
