/*
 * The stickers of one category, loaded from their urls; a tap sends the chosen sticker's url to
 * StickerActivity (broadcast "sticker_broadcast") and closes the sheet.
 */
package com.nortaza.faceswapphotoeditor.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortaza.faceswapphotoeditor.view.StickerImageView;

/**
 * Each bind starts a download of urls[position] through StickerImageView.loadImage, which sets the
 * image later on the main thread. The sheet's Dialog is closed after a pick.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final String[] urls;
    private final Dialog dialog;

    public StickerAdapter(Context context, String[] urls, Dialog dialog) {
        this.context = context;
        this.urls = urls;
        this.dialog = dialog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 56 dp in pixels, kept as a minimum height so a row does not collapse while its image is
        // still downloading; at density 3.0 that is 168 px with 21 px padding.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        image.setMinimumHeight(size);
        image.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StickerImageView.loadImage(urls[position], (ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StickerActivity must register a receiver for the action "sticker_broadcast" and
                // read the extra "sticker_url"; the dialog is dismissed only after the broadcast
                // has been sent.
                context.sendBroadcast(new Intent("sticker_broadcast").putExtra("sticker_url", urls[position]));
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls.length;
    }
}
