/*
 * Reads the image list and start position from the launching intent, gives the list to an
 * ImagePagerAdapter in a ViewPager, and keeps the index label in step with the page shown. A
 * missing list extra becomes an empty list, so the label can always read its size.
 */
package com.prilania.mobile.leju.chain.base;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.adapter.ImagePagerAdapter;
import com.lzy.imagepicker.bean.ImageItem;
import com.prilania.mobile.leju.chain.R;

import java.util.ArrayList;

/**
 * Full-screen image viewer: pages through ImagePicker.EXTRA_IMAGE_ITEMS (paths or URLs), starting at
 * ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, with "n/total" above. A tap on the image closes it.
 */
public class PicPreviewActivity extends BaseActivity {

    private ArrayList<ImageItem> images;
    private TextView index;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_preview;
    }

    @Override
    protected void init() {
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (images == null) {
            images = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);

        index = findViewById(R.id.pic_preview_index);
        ViewPager pager = findViewById(R.id.pic_preview_pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, images);
        adapter.setOnItemClickListener((pos, item) -> finish());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                showIndex(pos);
            }
        });
        // Jumps without animation. The label is then set directly from the pager, not left to the
        // listener, so the first page is labelled even when no page change is reported. Reading
        // the pager back also shows the clamped page: position 7 with three images labels the last
        // image.
        pager.setCurrentItem(position, false);
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int pos) {
        // Pages count from zero and the label from one: page 0 of five images passes 1 and 5 to
        // the preview_index format.
        index.setText(getString(R.string.preview_index, pos + 1, images.size()));
    }
}
