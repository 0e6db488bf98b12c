/*
 * Draws one row per library song, with album art, title, artist and a checkbox whose state comes
 * from the owning fragment's selected flags. The row count and items come straight from the
 * fragment's songs list, and row ids are positions.
 */
package com.prisario.music.activity.addtolist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.Music;
import com.prisario.music.model.search.AlbumArtLoader;

final class SelectAdapter extends BaseAdapter {
    final AddToListFragment owner;
    public int selectedIndex = -1;

    SelectAdapter(AddToListFragment fragment) {
        owner = fragment;
    }

    private Music getSong(int position) {
        return (Music) owner.songs.get(position);
    }

    @Override
    public final int getCount() {
        // A null songs list gives zero rows.
        return owner.songs != null ? owner.songs.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return getSong(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // New rows are inflated once and their views cached in an ItemViewHolder stored as the
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.main_fragment_music_add_tolist_item, null);
            holder = new ItemViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.music_item_image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.music_item_checkbox);
            holder.titleView = (TextView) convertView.findViewById(R.id.music_item_title);
            holder.extraView = (TextView) convertView.findViewById(R.id.music_item_extra);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        Music song = getSong(position);
        AlbumArtLoader.showAlbumArt(holder.image, song);
        holder.titleView.setText(song.getTitle());
        holder.extraView.setText(song.getArtist());
        // A recycled row still holds the listener of its old position. Without clearing it first,
        // setChecked would write this row's state into that other flag.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Songs already in the playlist get a disabled, ticked box with no listener.
        if (owner.existingSongs.contains(song)) {
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setEnabled(true);
            // Each bind gets a new listener tied to this position, so later taps update selected
            // at the right index.
            holder.checkBox.setChecked(owner.selected[position]);
            holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, position));
        }
        return convertView;
    }
}
