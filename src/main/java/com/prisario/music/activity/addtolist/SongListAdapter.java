/*
 * Draws search results from the owning SearchFragment's results list as rows with album art,
 * title, artist and a menu button. Rows are recycled through SongViewHolder tags, and no rows show
 * while results is null.
 */
package com.prisario.music.activity.addtolist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.Music;
import com.prisario.music.model.search.AlbumArtLoader;

final class SongListAdapter extends BaseAdapter {
    final SearchFragment owner;

    SongListAdapter(SearchFragment fragment) {
        owner = fragment;
    }

    /**
     * Positions index straight into results, so they must be within its current size.
     */
    public final Music getSong(int position) {
        return (Music) owner.results.get(position);
    }

    @Override
    public final int getCount() {
        return owner.results != null ? owner.results.size() : 0;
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
        SongViewHolder holder;
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.main_fragment_localmusic_list_item, null);
            holder = new SongViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.music_item_image);
            holder.menuButton = convertView.findViewById(R.id.music_item_menu);
            holder.titleView = (TextView) convertView.findViewById(R.id.music_item_title);
            holder.extraView = (TextView) convertView.findViewById(R.id.music_item_extra);
            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }
        Music song = getSong(position);
        AlbumArtLoader.showAlbumArt(holder.image, song);
        holder.titleView.setText(song.getTitle());
        holder.extraView.setText(song.getArtist());
        // The menu listener is replaced on every bind, so a recycled row's button opens the menu
        // for the song now shown rather than its previous one.
        holder.menuButton.setOnClickListener(new SongMenuListener(this, song));
        return convertView;
    }
}
