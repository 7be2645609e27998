/*
 * An AppCompatEditText whose three constructors each call loadClearIcon after the superclass
 * setup; that method fetches a drawable by numeric id from the view's resources, and nothing else
 * is added to the text field.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearableEditText extends AppCompatEditText {

    public ClearableEditText(Context context) {
        super(context);
        loadClearIcon();
    }

    private void loadClearIcon() {
        // Loads the clear icon; the result is not kept
        getResources().getDrawable(2131558553);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadClearIcon();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadClearIcon();
    }

}
