/*
 * Shows a full-width translucent tip: an optional icon above an optional message of up to two
 * lines. The Builder collects an icon type and a message, and create() inflates a container and
 * adds views to it in code. Type 1 adds a 24 dp animated loading GIF. Types 2 and 3 add an image
 * view, which shows the verified image for type 2. The message text follows the icon. Outside
 * touches never cancel the tip; create's flag decides whether the back key does.
 */
package com.prilania.mobile.leju.chain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prilania.mobile.leju.chain.R;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LJTipDialog extends Dialog {

    public LJTipDialog(Context context) {
        this(context, R.style.TranslucentDialog);
    }

    public LJTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Every instance ignores outside touches, whatever is later passed to create().
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The width is widened in onCreate, which runs when the dialog is first shown, so it
        // overrides the theme's default window width.
        setFullWidth();
    }

    private void setFullWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    public static class Builder {

        private Context context;
        @IconType
        private int iconType = 0;
        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(@IconType int type) {
            iconType = type;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * canCancel only controls back-key cancelling through setCancelable; outside touches stay
         * disabled from the constructor.
         */
        public LJTipDialog create(boolean canCancel) {
            LJTipDialog dialog = new LJTipDialog(context);
            dialog.setCancelable(canCancel);
            dialog.setContentView(R.layout.ui_lj_tip_dialog);
            ViewGroup content = (ViewGroup) dialog.findViewById(R.id.content);

            if (iconType == 1) {
                ImageView imageView = new ImageView(context);
                content.addView(imageView);
                // addView gives the image default layout params, which is why getLayoutParams()
                // below is not null; calling it before addView would return null.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // 24 dp is converted to pixels for the current screen density.
                imageView.getLayoutParams().width = SmartUtil.dp2px(24.0F);
                imageView.getLayoutParams().height = SmartUtil.dp2px(24.0F);
                ((RequestBuilder) Glide.with(context)
                        .asGif()
                        .load(Integer.valueOf(R.drawable.ic_loading))
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(imageView);
            } else if (iconType == 2 || iconType == 3) {
                ImageView imageView = new ImageView(context);
                content.addView(imageView);
                if (iconType == 2) {
                    imageView.setImageResource(R.mipmap.ic_verified);
                }
            }

            // A null or empty message adds no text view. Type 0 with no message leaves the
            // container empty.
            if (message != null && message.length() > 0) {
                TextView messageTv = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 12 dp top margin separates the text from an icon above it.
                if (iconType != 0) {
                    layoutParams.topMargin = SmartUtil.dp2px(12.0F);
                }
                messageTv.setLayoutParams(layoutParams);
                messageTv.setEllipsize(TextUtils.TruncateAt.END);
                messageTv.setGravity(Gravity.CENTER);
                // Text longer than two lines is cut at the end with an ellipsis and centred.
                messageTv.setMaxLines(2);
                messageTv.setTextColor(ContextCompat.getColor(context, 2131099825));
                messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                messageTv.setText(message);
                content.addView(messageTv);
            }

            return dialog;
        }


        /**
         * {@link Builder#setIconType(int)}: 0 无图标, 1 加载中, 2 成功, 3 失败
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface IconType {
        }
    }
}
