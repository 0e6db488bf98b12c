/*
 * Caches a skin grid cell's thumbnail and check-mark views for reuse through the tag.
 */
package com.prisario.music.adapter;

import android.widget.ImageView;

final class SkinViewHolder
{
  ImageView checkedView;
  ImageView image;
  final SkinAdapter adapter;

  SkinViewHolder(SkinAdapter adapter)
  {
    this.adapter = adapter;
  }
}
