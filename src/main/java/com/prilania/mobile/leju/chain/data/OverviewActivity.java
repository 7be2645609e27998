/*
 * Shows one image decoded from a file path that arrives in the launching intent under "key"; the
 * title_left view closes the screen.
 */
package com.prilania.mobile.leju.chain.data;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import butterknife.BindView;

import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.base.BaseActivity;

public class OverviewActivity extends BaseActivity {

  @BindView(R.id.image) ImageView image;

  @Override protected void init() {

    findViewById(R.id.title_left).setOnClickListener(v -> finish());

    String key = getIntent().getStringExtra("key");

    // decodeFile returns null when the file cannot be decoded, which leaves the view without a
    // bitmap.
    image.setImageBitmap(BitmapFactory.decodeFile(key));
  }

  @Override protected int getLayoutId() {
    return 2131492908;
  }

}
