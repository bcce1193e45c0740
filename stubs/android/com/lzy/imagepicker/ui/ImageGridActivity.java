// Stand-in for ImagePicker's ImageGridActivity (not served here): ticks image files from the device Pictures folder.
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ImageGridActivity extends AppCompatActivity {
    private final ArrayList<ImageItem> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Lists only files directly inside the public Pictures folder, matched by extension, as
        // checkboxes with file names and no camera or crop, whereas ImagePicker's grid shows
        // thumbnails from the device's whole image store.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles(f -> f.isFile() && f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|webp)"));
        if (files == null) files = new File[0];
        Arrays.sort(files, (a, c) -> a.getName().compareTo(c.getName()));
        for (File f : files) {
            final ImageItem item = new ImageItem();
            item.name = f.getName();
            item.path = f.getAbsolutePath();
            CheckBox box = new CheckBox(this);
            box.setText(f.getName());
            box.setOnCheckedChangeListener((v, checked) -> {
                int limit = ImagePicker.getInstance().getSelectLimit();
                if (!checked) {
                    picked.remove(item);
                } else if (picked.size() >= limit) {
                    v.setChecked(false);
                    Toast.makeText(this, "最多选择" + limit + "张", Toast.LENGTH_SHORT).show();
                } else {
                    picked.add(item);
                }
            });
            list.addView(box);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            setResult(1004, new Intent().putExtra("extra_result_items", new ArrayList<>(picked)));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }
}
