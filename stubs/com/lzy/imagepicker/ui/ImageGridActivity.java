/*
 * Stand-in for the lzy image picker's gallery screen (com.lzy.imagepicker.ui.ImageGridActivity,
 * not served from Maven Central). Own code, written from the app's use of it: a grid of the
 * device's images from the MediaStore, newest first, with a camera cell first when
 * ImagePicker.isShowCamera(). In multi mode a tap ticks an image, up to ImagePicker's select limit,
 * and "完成" returns the ticked ones; otherwise a tap returns that image. A photo taken with the
 * camera cell (or at once, with the extra ImagePicker.EXTRA_TAKE) is returned alone. The result is
 * RESULT_CODE_ITEMS with the ArrayList<ImageItem> in EXTRA_RESULT_ITEMS.
 */
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageGridActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_STORAGE = 1002;

    private ImagePicker picker;
    private final List<ImageItem> images = new ArrayList<>();
    /**
     * The ticked images live only in this activity, so they are gone once it closes; the library
     * keeps its selection in the ImagePicker singleton instead.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private GridAdapter adapter;
    private TextView complete;
    private boolean takeOnly;
    private File takeFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_activity_image_grid);
        picker = ImagePicker.getInstance();
        takeOnly = getIntent().getBooleanExtra(ImagePicker.EXTRA_TAKE, false);
        if (savedInstanceState != null) {
            takeFile = (File) savedInstanceState.getSerializable("take_file");
        }

        findViewById(R.id.ip_back).setOnClickListener(v -> finish());
        complete = findViewById(R.id.ip_complete);
        complete.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        complete.setOnClickListener(v -> finishWith(selected));
        updateComplete();

        GridView grid = findViewById(R.id.ip_grid);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onCellClick(position));

        if (takeOnly) {
            if (savedInstanceState == null) {
                takePicture();
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("take_file", takeFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, R.string.ip_no_storage, Toast.LENGTH_SHORT).show();
        }
    }

    /** Reads the MediaStore off the main thread, then shows what it found. */
    private void loadImages() {
        new Thread(() -> {
            List<ImageItem> found = queryImages();
            runOnUiThread(() -> {
                images.clear();
                images.addAll(found);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    private List<ImageItem> queryImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        List<ImageItem> found = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.mimeType = cursor.getString(1);
                if (item.path != null && new File(item.path).isFile()) {
                    found.add(item);
                }
            }
        } catch (RuntimeException e) {
            return Collections.emptyList();
        }
        return found;
    }

    private void onCellClick(int position) {
        if (picker.isShowCamera() && position == 0) {
            takePicture();
            return;
        }
        ImageItem item = adapter.getItem(position);
        // No crop screen follows here, whatever the crop setting: the tapped image is returned at
        // once, while the library opens its crop screen first in single mode when cropping is on.
        if (!picker.isMultiMode()) {
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            finishWith(one);
        } else if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, getString(R.string.ip_select_limit, picker.getSelectLimit()), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(item);
        }
        updateComplete();
        adapter.notifyDataSetChanged();
    }

    private void updateComplete() {
        complete.setText(getString(R.string.ip_complete, selected.size(), picker.getSelectLimit()));
        complete.setEnabled(!selected.isEmpty());
    }

    /** The photo goes to the app's picture folder, shared with the camera app through the FileProvider. */
    private void takePicture() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        takeFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", takeFile)
                : Uri.fromFile(takeFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(this, R.string.ip_no_camera, Toast.LENGTH_SHORT).show();
            if (takeOnly) finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) return;
        if (resultCode == RESULT_OK && takeFile != null && takeFile.length() > 0) {
            ImageItem item = new ImageItem();
            item.path = takeFile.getAbsolutePath();
            item.mimeType = "image/jpeg";
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            finishWith(one);
        } else if (takeOnly) {
            finish();
        }
    }

    private void finishWith(ArrayList<ImageItem> items) {
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        finish();
    }

    /** Square cells, three a row; the camera cell first when shown. */
    private class GridAdapter extends BaseAdapter {
        private int offset() {
            return picker.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getCount() {
            return images.size() + offset();
        }

        @Override
        public ImageItem getItem(int position) {
            return position < offset() ? null : images.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.ip_grid_item, parent, false);
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = cell.findViewById(R.id.ip_image);
            CheckBox check = cell.findViewById(R.id.ip_check);
            TextView camera = cell.findViewById(R.id.ip_camera);
            ImageItem item = getItem(position);
            camera.setVisibility(item == null ? View.VISIBLE : View.GONE);
            image.setVisibility(item == null ? View.GONE : View.VISIBLE);
            check.setVisibility(item != null && picker.isMultiMode() ? View.VISIBLE : View.GONE);
            if (item != null) {
                check.setChecked(selected.contains(item));
                picker.getImagePickerLoader().displayImage(ImageGridActivity.this, item.path, image, size, size);
            }
            return cell;
        }
    }
}
