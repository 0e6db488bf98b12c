/*
 * Feeds LocalArtistFragment's list by turning each MusicSet in the fragment's items into a row.
 * The adapter holds no data of its own: it reads the count and the items from the fragment on
 * every call. To refresh, the fragment replaces items and calls notifyDataSetChanged. The
 * fragment's group value decides how each row is laid out and which controls it shows.
 */
package com.prisario.music.activity.addtolist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.search.AlbumArtLoader;

import java.io.File;

final class ArtistAdapter extends BaseAdapter {
	final LocalArtistFragment fragment;

 ArtistAdapter(LocalArtistFragment fragment) {
   this.fragment = fragment;
 }

 public final MusicSet getItemAt(int position) {
   return (MusicSet)this.fragment.items.get(position);
 }

 @Override
 public final int getCount() {
   // A null list, as before the first load, shows as an empty list.
   return this.fragment.items != null ? this.fragment.items.size() : 0;
 }

 @Override
 public final Object getItem(int position) {
   return getItemAt(position);
 }

 @Override
 public final long getItemId(int position) {
   return position;
 }

 @Override
 public final View getView(int position, View view, ViewGroup parent) {
   if (view == null) {
     view = this.fragment.inflater.inflate(R.layout.main_fragment_artist_list_item, null);
     ArtistViewHolder holder = new ArtistViewHolder(this);
     holder.cover = ((ImageView)view.findViewById(R.id.music_item_image));
     holder.menu = view.findViewById(R.id.music_item_menu);
     holder.title = ((TextView)view.findViewById(R.id.music_item_title));
     holder.titleDes = ((TextView)view.findViewById(R.id.music_item_title_des));
     holder.extra = ((TextView)view.findViewById(R.id.music_item_extra));
     holder.dragImage = ((ImageView)view.findViewById(R.id.music_item_drag_image));
     view.setTag(holder);
   }
   ArtistViewHolder viewholder = (ArtistViewHolder)view.getTag();
   MusicSet item = getItemAt(position);
   AlbumArtLoader.showPlaylistArt(viewholder.cover, item, this.fragment.iconRes);
   // In group 3 the set name is a path. For a name of /music/rock the title shows rock and the
   // extra line shows the full path, while the count moves to titleDes.
   if (this.fragment.group == 3) {
	   File file = new File(item.getName());
     viewholder.title.setText(file.getName());
     viewholder.extra.setText(item.getName());
     viewholder.titleDes.setText("  " + item.getCount() + " " + this.fragment.countSuffix);
   } else {
     viewholder.titleDes.setText("");
     viewholder.title.setText(item.getName());
     viewholder.extra.setText(item.getCount() + " " + this.fragment.countSuffix);
   }
   if (this.fragment.group == 4) {
     viewholder.dragImage.setVisibility(View.VISIBLE);
   } else {
     viewholder.dragImage.setVisibility(View.GONE);
   }
   // Group 0 rows never get a menu, and neither does the set with id 1 in group 4. Every other row
   // gets a listener bound to the set it now shows, so a recycled row never opens the previous
   // set's menu.
   if ((this.fragment.group == 0) || (this.fragment.group == 4 && item.getId() == 1)) {
     viewholder.menu.setVisibility(View.GONE);
   } else {
     viewholder.menu.setVisibility(View.VISIBLE);
     viewholder.menu.setOnClickListener(new ArtistItemMenuClickListener(this, item));
   }
   return view;
 }
}
