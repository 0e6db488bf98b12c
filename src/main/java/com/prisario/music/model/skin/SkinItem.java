/*
 * Describes one selectable background skin: where its image comes from, plus its image and
 * thumbnail paths.
 */
package com.prisario.music.model.skin;

public final class SkinItem{

    // 0 = bundled asset, 1 = file
    public int sourceType;
    public String thumbPath;
    public String path;

    /**
     * Items compare equal by path alone; sourceType and thumbPath are ignored.
     */
    @Override
    public final boolean equals(Object o){
        if(this == o) return true;
        if(o == null) return false;
        if(getClass() != o.getClass()) return false;
        SkinItem other = (SkinItem) o;
        if(path == null){
            if(other.path != null) return false;
        } else if(!path.equals(other.path)) return false;
        return true;
    }

}
