/*
 * Stand-in for the lzy image picker's preview-with-delete screen
 * (com.lzy.imagepicker.ui.ImagePreviewDelActivity, not served from Maven Central). Own code,
 * written from the app's use of it: pages through the images in EXTRA_IMAGE_ITEMS from
 * EXTRA_SELECTED_IMAGE_POSITION (the picker's ImagePagerAdapter), "删除" drops the image shown,
 * and leaving the screen returns RESULT_CODE_BACK with the images left in EXTRA_IMAGE_ITEMS. A tap
 * on the image hides or shows the top bar.
 */
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.R;
import com.lzy.imagepicker.adapter.ImagePagerAdapter;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends AppCompatActivity {
    private ArrayList<ImageItem> images;
    private int current;
    private ViewPager pager;
    private TextView title;
    private View topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_activity_image_preview_del);
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (images == null) images = new ArrayList<>();
        current = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);

        topBar = findViewById(R.id.ip_top_bar);
        title = findViewById(R.id.ip_title);
        pager = findViewById(R.id.ip_viewpager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                updateTitle();
            }
        });
        findViewById(R.id.ip_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ip_delete).setOnClickListener(v -> deleteCurrent());
        showImages();
    }

    /** A new adapter each time: the pager keeps the pages of the old list otherwise. */
    private void showImages() {
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, images);
        adapter.setOnItemClickListener((position, item) ->
                topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        pager.setAdapter(adapter);
        pager.setCurrentItem(current, false);
        updateTitle();
    }

    private void updateTitle() {
        title.setText(getString(R.string.preview_index, current + 1, images.size()));
    }

    private void deleteCurrent() {
        if (current < images.size()) {
            images.remove(current);
        }
        if (images.isEmpty()) {
            onBackPressed();
            return;
        }
        current = Math.min(current, images.size() - 1);
        showImages();
    }

    @Override
    public void onBackPressed() {
        setResult(ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, images));
        finish();
    }
}
