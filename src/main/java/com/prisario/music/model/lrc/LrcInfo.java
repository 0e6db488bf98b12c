package com.prisario.music.model.lrc;

/**
 * Where a song's .lrc file is and which charset it is written in; LrcData reads and parses it.
 */
public final class LrcInfo {
    /**
     * Used as the reader's charset. An unknown name makes setLrc leave the lyrics empty.
     */
    public String charset = "UTF-8";
    public String path;
}
