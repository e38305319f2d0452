/*
 * The sticker categories of StickerActivity: icon and name each; a tap opens the category's
 * stickers in a StickerSheetFragment.
 */
package com.nortaza.faceswapphotoeditor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.faceswapphotoeditor.fragment.StickerSheetFragment;

/**
 * icons and names are parallel arrays read at the same position. The count comes from names, so
 * icons needs at least as many entries or binding throws ArrayIndexOutOfBoundsException.
 */
public class StickerCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int[] icons;
    private final String[] names;
    private final FragmentManager fragmentManager;

    public StickerCategoryAdapter(Context context, int[] icons, String[] names, FragmentManager fragmentManager) {
        this.context = context;
        this.icons = icons;
        this.names = names;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 48 dp for the icon: at density 2.0 a 96 px square, with 16 px padding around the whole
        // item.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(size / 6, size / 6, size / 6, size / 6);
        // Child 0 is the icon and child 1 the name; onBindViewHolder finds them by these indexes,
        // so the order of these two addView calls must stay.
        item.addView(new ImageView(context), size, size);
        item.addView(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LinearLayout item = (LinearLayout) holder.itemView;
        ((ImageView) item.getChildAt(0)).setImageResource(icons[position]);
        ((TextView) item.getChildAt(1)).setText(names[position]);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet learns its category only through the "sticker_category" argument,
                // which holds the name, not the index. Every tap makes a new sheet and shows it
                // under the tag "stickers".
                Bundle arguments = new Bundle();
                arguments.putString("sticker_category", names[position]);
                StickerSheetFragment sheet = new StickerSheetFragment();
                sheet.setArguments(arguments);
                sheet.show(fragmentManager, "stickers");
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
