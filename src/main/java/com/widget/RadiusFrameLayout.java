package com.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.prilania.mobile.leju.chain.LejuApplication;

public class RadiusFrameLayout extends CardView {
    public RadiusFrameLayout(@NonNull Context context) {
        super(context);
        applyStyle(context);
    }

    /**
     * Shared by every constructor so each inflation path gets the same corner radius from
     * LejuApplication.cornerRadius. Both elevations are zeroed so the card draws no shadow.
     */
    private void applyStyle(Context context) {
        setRadius(LejuApplication.cornerRadius);
        setCardElevation((float) 0);
        setMaxCardElevation((float) 0);
    }

    public RadiusFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyStyle(context);
    }

    public RadiusFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle(context);
    }
}
