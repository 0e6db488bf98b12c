/*
 * Backs a skin-picker grid whose items are the bundled skins followed by custom skins saved as
 * image URIs. Each cell loads a sized RGB_565 thumbnail through ImageLoader and shows a check mark
 * on the selected skin. addSkin and removeSkin keep custom URIs in the "skinconfig" preferences
 * under "skin_uris" as one string joined by "&&", changing it together with the in-memory list.
 * sourceType 0 marks bundled (assets) skins and 1 custom (file) skins.
 */
package com.prisario.music.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.SkinActivity;
import com.prisario.music.model.skin.SkinItem;
import com.prisario.music.model.skin.SkinUtils;
import com.util.library.ScreenUtils;
import com.lb.library.image.ImageLoader;
import com.lb.library.image.ImageRequest;

import java.util.ArrayList;

public final class SkinAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private SkinItem selected;
  private ArrayList skins;
  private SkinActivity activity;
  private int itemWidth;
  private int itemHeight;
  private SkinUtils skinStore;

  /**
   * columns is the column count; item height is 8/5 of the width, e.g. 1080/3 = 360 wide, 576
   * high.
   */
  public SkinAdapter(SkinActivity activity, int columns, SkinUtils skinStore, SkinItem skin)
  {
    this.activity = activity;
    this.inflater = LayoutInflater.from(this.activity);
    this.selected = skin;
    ArrayList skins = new ArrayList();
    ArrayList assetSkins = SkinUtils.loadSkinList(this.activity);
    ArrayList customSkins = SkinUtils.loadSavedSkinUris(this.activity);
    // Either source may be null or empty and is then skipped; bundled skins come first, so index 0
    // is bundled whenever any exist.
    if ((assetSkins != null) && (!assetSkins.isEmpty()))
      skins.addAll(assetSkins);
    if ((customSkins != null) && (!customSkins.isEmpty()))
      skins.addAll(customSkins);
    this.skins = skins;
    this.skinStore = skinStore;
    // Integer division drops any remainder of the screen width.
    this.itemWidth = (ScreenUtils.getScreenWidth(activity) / columns);
    this.itemHeight = (this.itemWidth * 8 / 5);
  }

  public final SkinItem addSkin(String uri)
  {
    SkinItem localSkin = new SkinItem();
    localSkin.sourceType = 1;
    localSkin.thumbPath = uri;
    localSkin.path = uri;
    // A duplicate is only selected; it is neither listed nor saved again.
    this.selected = localSkin;
    // Duplicate detection relies on SkinItem.equals.
    if (this.skins.contains(localSkin)){
      return localSkin;
    }
    this.skins.add(localSkin);
    SharedPreferences sharedPreferences = this.activity.getSharedPreferences("skinconfig", Context.MODE_PRIVATE);
    String savedUris = sharedPreferences.getString("skin_uris", "");
    // A separator goes only between a non-empty value not already ending in "&&" and the new URI:
    // "a" plus "b" gives "a&&b", "" plus "b" gives "b", and "a&&" plus "b" gives "a&&b".
    String uris = (!"".equals(savedUris) && !savedUris.endsWith("&&"))
        ? savedUris + "&&" + uri
        : savedUris + uri;
    // commit writes synchronously, so the URI is stored before the method returns.
    sharedPreferences.edit().putString("skin_uris", uris).commit();

    return localSkin;
  }

  @Override
  public final int getCount()
  {
    return this.skins.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return getSkin(position);
  }

  public final SkinItem getSkin(int index)
  {
    return (SkinItem)this.skins.get(index);
  }

  @Override
  public final long getItemId(int index)
  {
    return index;
  }

  @Override
  public final View getView(int index, View view, ViewGroup group)
  {
	  SkinViewHolder viewHolder;

    if (view == null)
    {
      view = this.inflater.inflate(R.layout.skin_grid_item, null);
      viewHolder = new SkinViewHolder(this);
      viewHolder.image = ((ImageView)view.findViewById(R.id.iv_skin));
      viewHolder.checkedView = ((ImageView)view.findViewById(R.id.iv_skin_checked));
      view.setTag(viewHolder);
    }
    else
    {
      viewHolder = (SkinViewHolder)view.getTag();
    }
    SkinItem skin = (SkinItem)this.skins.get(index);
    ImageRequest imageRequest = new ImageRequest();
    imageRequest.url = skin.path;
    imageRequest.width = itemWidth;
    imageRequest.height = itemHeight;
    imageRequest.bitmapConfig = Bitmap.Config.RGB_565;
    // Only 0 maps to assets; every other source type loads as a file.
    if (skin.sourceType == 0)
      imageRequest.scheme = "assets";
    else
      imageRequest.scheme = "file";
    imageRequest.drawableResId = R.drawable.default_pic_v;
    ImageLoader.getInstance().display(viewHolder.image, imageRequest);
    // Set in both branches because a reused cell may still show the previous skin's check mark.
    if (skin.equals(this.selected))
      viewHolder.checkedView.setVisibility(View.VISIBLE);
    else
      viewHolder.checkedView.setVisibility(View.GONE);
    return view;
  }

  public final boolean isSelected(SkinItem skin)
  {
    return skin.equals(this.selected);
  }

  public final void removeSkin(int index)
  {
    // The index must be in range, and selected must not be null for the comparison.
    SkinItem skin = (SkinItem)this.skins.remove(index);
    if (this.selected.equals(skin)){
      // When the selected skin is removed, the activity applies the first remaining item instead
      // of this adapter redrawing.
      this.activity.applySkin(getSkin(0));
    }else{
      notifyDataSetChanged();
    }
    // 保存剩余的自定义皮肤路径，以&&分隔
    SharedPreferences sharedPreferences = this.activity.getSharedPreferences("skinconfig", Context.MODE_PRIVATE);
    StringBuilder builder = new StringBuilder();
    // The string starts with "&&" and each custom path is followed by one; the last two characters
    // are then cut, so paths x and y give "&&x&&y", while no custom paths leave just "&&", which
    // is not longer than 2 and stays as is.
    builder.append("&&");
    for (Object item : this.skins)
    {
      SkinItem customSkin = (SkinItem)item;
      if (customSkin.sourceType == 1)
      {
        builder.append(customSkin.path);
        builder.append("&&");
      }
    }
    String joined = builder.toString();
    String uris = joined.length() > 2 ? joined.substring(0, joined.length() - 2) : joined;
    sharedPreferences.edit().putString("skin_uris", uris).commit();
  }

  public final void setSelected(SkinItem skin)
  {
    this.selected = skin;
  }
}
