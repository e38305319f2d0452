/*
 * The filter list under the preview: one item per filter type of EffectFactory, each showing the
 * picture; a tap sets that filter on ImageFilterActivity's preview.
 */
package com.nortaza.faceswapphotoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortaza.faceswapphotoeditor.activity.ImageFilterActivity;
import com.nortaza.faceswapphotoeditor.filter.EffectFactory;

/**
 * Every item shows the same unfiltered bitmap. An item's position goes straight to
 * EffectFactory.createEffect as the filter type, so tapping item 5 sets filter type 5.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must equal the number of types createEffect accepts; the tests build 18 items and check that
     * types 0 to 17 give 18 distinct filter classes.
     */
    private static final int FILTER_COUNT = 18;

    private final Context context;
    private final Bitmap bitmap;

    public FilterAdapter(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 80 dp in pixels: at density 2.0 this is a 160 px square with 10 px padding on each side.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPadding(size / 16, size / 16, size / 16, size / 16);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the plain
        // ImageView.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ImageView) holder.itemView).setImageBitmap(bitmap);
        // The context must be an ImageFilterActivity, or the cast in this listener throws
        // ClassCastException on the first tap; each tap replaces the preview's filter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageFilterActivity) context).filterPreview.setFilter(EffectFactory.createEffect(context, position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return FILTER_COUNT;
    }
}
