/*
 * A sticker placed on the photo: its content inside a border, with a remove button at the top
 * right. A finger drags it around. hideControls/showControls hide and show the border and the
 * button, so that a capture of the photo shows the content alone.
 */
package com.nortaza.faceswapphotoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StickerLayer extends FrameLayout {
    private final View border;
    private final ImageView removeButton;
    /**
     * Raw screen position of the previous touch event, used to turn each move into a delta.
     */
    private float lastX, lastY;

    public StickerLayer(Context context, View content) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 12 dp inset for the border and the content; at density 2.0 it is 24 px, and the remove
        // button becomes 48 px square.
        int margin = (int) (12 * density);

        GradientDrawable frame = new GradientDrawable();
        frame.setStroke((int) (2 * density), Color.WHITE, 6 * density, 4 * density);
        border = new View(context);
        border.setBackground(frame);
        LayoutParams inner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inner.setMargins(margin, margin, margin, margin);
        addView(border, inner);
        // The content gets a copy of inner's params with the same margins, so it lies exactly
        // inside the border without sharing one params object.
        addView(content, new LayoutParams(inner));

        removeButton = new ImageView(context);
        removeButton.setImageResource(android.R.drawable.ic_delete);
        // Removal needs the layer's parent to be a ViewGroup; the layer takes itself out of it.
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerLayer.this);
            }
        });
        // The button is twice the margin wide and sits at the top-end corner, so its centre falls
        // on the border's corner. With a 24 px margin, the 48 px button is centred 24 px in from
        // the top and end edges.
        addView(removeButton, new LayoutParams(2 * margin, 2 * margin, Gravity.TOP | Gravity.END));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are used because the event's getX is relative to this view, which moves
        // under the finger; a move from raw x 100 to 130 shifts the layer 30 px right. Returning
        // true on ACTION_DOWN is what makes the following moves arrive; other actions go to
        // FrameLayout.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void hideControls() {
        // INVISIBLE, not GONE, keeps these views measured and in place, so the layer keeps its
        // size between hideControls and showControls.
        border.setVisibility(INVISIBLE);
        removeButton.setVisibility(INVISIBLE);
    }

    public void showControls() {
        border.setVisibility(VISIBLE);
        removeButton.setVisibility(VISIBLE);
    }
}
