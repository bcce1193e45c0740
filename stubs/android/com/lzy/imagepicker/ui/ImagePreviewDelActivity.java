// Stand-in for ImagePicker's ImagePreviewDelActivity (not served here): pages through the chosen images and deletes some.
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends AppCompatActivity {
    private ArrayList<ImageItem> items;
    /**
     * There is no swiping between images as in ImagePicker's pager; pos changes only when show()
     * clamps it after a deletion.
     */
    private int pos;
    private ImageView image;
    private TextView count;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ImageItem> given = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        items = given == null ? new ArrayList<>() : new ArrayList<>(given);
        pos = getIntent().getIntExtra("selected_image_position", 0);
        count = new TextView(this);
        count.setGravity(Gravity.CENTER);
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(v -> {
            items.remove(pos);
            publish();
            if (items.isEmpty()) finish(); else show();
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finish());
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(delete, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(done, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(count, new LinearLayout.LayoutParams(-1, -2));
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        publish();
        if (items.isEmpty()) finish(); else show();
    }

    /** The list left is the result however the screen closes. */
    private void publish() {
        setResult(1005, new Intent().putExtra("extra_image_items", new ArrayList<>(items)));
    }

    private void show() {
        pos = Math.max(0, Math.min(pos, items.size() - 1));
        count.setText((pos + 1) + "/" + items.size());
        String path = items.get(pos).path;
        ImageLoader loader = ImagePicker.getInstance().getImageLoader();
        if (loader != null) {
            int w = getResources().getDisplayMetrics().widthPixels, h = getResources().getDisplayMetrics().heightPixels;
            loader.displayImage(this, path, image, w, h);
        } else {
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
