/*
 * Backs the cover grid with a list of link strings that the owning dialog replaces as a whole.
 * Each cell reuses or inflates an image view. It then asks the shared image loader to fetch that
 * cell's link over the network at 200 by 200, with a default album drawable set on the request.
 * Item ids are just the positions.
 */
package com.prisario.music.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.AlexAlexief.music.R;
import com.lb.library.image.ImageLoader;
import com.lb.library.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The found covers, each loaded from its link.
 */
final class ArtworkAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Raw list of String links; ArtworkDialog assigns a new list here before calling
     * notifyDataSetChanged, so getCount and getView read whatever list was set last.
     */
    List urls = new ArrayList();

    ArtworkAdapter(LayoutInflater layoutInflater) {
        inflater = layoutInflater;
    }

    @Override
    public final int getCount() {
        return urls.size();
    }

    @Override
    public final Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is used as is, and the cast further down expects the item layout's root
        // view to be an ImageView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.artwork_grid_item, parent, false);
        }
        ImageRequest request = new ImageRequest();
        request.scheme = "net";
        request.url = (String) urls.get(position);
        request.width = 200;
        request.height = 200;
        request.drawableResId = R.drawable.default_album_identify;
        ImageLoader.getInstance().display((ImageView) convertView, request);
        return convertView;
    }
}
