/*
 * Gives each RecyclerView item the same spacing on all four sides, taken either in pixels or from
 * a dimension resource.
 */
package com.prilania.mobile.leju.chain.article.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int space) {
        this.spacing = space;
    }

    public SpaceItemDecoration(@NonNull Context context, @DimenRes int spaceResId) {
        this(context.getResources().getDimensionPixelSize(spaceResId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever super set; neighbours add up, so with spacing 8 two adjacent items
        // sit 16 px apart while the edges get 8.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
