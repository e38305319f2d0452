/*
 * The home screen's tiles: one image per icon, in the order that HomeFragment handles taps.
 */
package com.nortaza.faceswapphotoeditor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Item ids are plain positions and getItem returns the drawable resource id, so the tile at
 * position 0 shows icons[0]; the tests tap position 0 for the camera and 1 for filters.
 */
public class HomeGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] icons;

    public HomeGridAdapter(Context context, int[] icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so only its image changes; adjustViewBounds lets
        // each tile keep its picture's aspect ratio.
        ImageView tile = convertView == null ? new ImageView(context) : (ImageView) convertView;
        tile.setAdjustViewBounds(true);
        tile.setImageResource(icons[position]);
        return tile;
    }
}
