/*
 * Collects a text post and images, then mimics publishing it. initView sets up the shared
 * ImagePicker singleton, builds the image grid and wires the publish button. Taps on grid cells
 * reach onItemClick, which opens either the picker (open2) or the preview-and-delete screen. Both
 * screens return through onActivityResult, which rewrites selImageList and hands it back to the
 * adapter. Publishing needs non-empty text and a dialog confirmation. fabu_fongtai then checks
 * connectivity, shows progress, and after two seconds shows a toast and closes the screen.
 */
package com.dalvatia.aty.activity.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatia.aty.R;
import com.google.gson.JsonArray;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.util.GlideImageLoader;
import com.lzy.imagepicker.util.ImagePickerAdapter;
import com.lzy.imagepicker.view.CropImageView;
import com.dravitro.library.base.BaseActivity;
import com.dravitro.library.utils.ConmonUtil;
import com.dravitro.library.utils.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashSet;

public class FabuDongtaiActivity extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Grid adapter built over selImageList; every result path passes the updated list back through
     * setImages so the grid redraws.
     */
    private ImagePickerAdapter adapter;
    /**
     * Backing list shared with the adapter; onActivityResult appends to it or replaces its
     * contents in place.
     */
    private ArrayList<ImageItem> selImageList;
    /**
     * Cap on total images; it is the picker's first select limit and the base for the remaining
     * slots in open2.
     */
    private int maxImgCount = 6;
    /**
     * Position value that onItemClick treats as the add cell instead of an existing image.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes let onActivityResult tell a picker return from a preview return.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private String name;
    private TextView mFabu;
    private EditText mActivityFaDongTaiInput;

    @Override
    protected void initView() {
        super.initView();
        name = getIntent().getStringExtra("name");
        setTitle("发布圈子");
        initImagePicker();
        initWidget();
        // Empties the address list each time the view is initialised, so the publish payload
        // starts with no addresses.
        mOnlineImageAddress.clear();
        mFabu = findViewById(R.id.fabu_btn);
        mActivityFaDongTaiInput = findViewById(R.id.activity_fa_dong_tai_input);
        mFabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputContent = mActivityFaDongTaiInput.getText().toString();
                // Empty text stops here with a toast and no dialog; whitespace-only text passes,
                // since isEmpty only checks length.
                if (TextUtils.isEmpty(inputContent)) {
                    showToastC("Please enter the contents");
                    return;
                }
                // Copying through a HashSet drops duplicate addresses, so [a, b, a] gives two
                // entries, but the array order follows the set, not the list.
                final JsonArray jsonElements = new JsonArray();
                for (String s : new HashSet<>(mOnlineImageAddress)) {
                    jsonElements.add(s);
                }
                // Nothing is published until the positive button is pressed; touching outside does
                // not dismiss the dialog, and the negative button has no listener.
                new CommonDialog.Builder(FabuDongtaiActivity.this)
                        .setTitle("Prompt")
                        .setMessage("Whether to publish the feed")
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("sure", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Type 1 makes fabu_fongtai show a progress indicator during its
                                // delay.
                                fabu_fongtai(1, jsonElements, inputContent);
                            }
                        })
                        .setNegativeButton("cancle", null)
                        .show(true);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fabu_dongtai;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    private void initWidget() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // Three columns, so the six-image cap fills two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void open2() {
        // Limit is the remaining capacity: with 4 images already chosen the picker allows 6 - 4 =
        // 2 more.
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT);
    }

    ArrayList<ImageItem> images = null;
    ArrayList<String> mOnlineImageAddress = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1004 is honoured only with REQUEST_CODE_SELECT, and 1005 only with
        // REQUEST_CODE_PREVIEW; any other pair, or null data, changes nothing.
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    // Picker results are appended, so earlier picks stay in the grid.
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                    for (int i = 0; i < images.size(); i++) {
                        Log.i("TESTRE", "images.get(i).path" + images.get(i).path);
                    }
                }
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    // Preview returns the whole remaining list after deletions, so the current
                    // list is replaced rather than appended.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        // Starting limit of 6; open2 lowers it to the free slots before each launch.
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        // Square crop frame of 800 by 800, with the cropped result written at 1000 by 1000.
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position == IMAGE_ITEM_ADD) {
            open2();
        } else {
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            // Sends the adapter's current images and the tapped index; the screen comes back
            // through onActivityResult with REQUEST_CODE_PREVIEW.
            intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    /**
     * No request is made here: after the connectivity check it waits 2000 ms on the main thread,
     * then hides progress, shows the success toast and finishes the activity.
     */
    private void fabu_fongtai(int type, JsonArray images, String msg) {
        // Without a connection it shows a toast and returns before any progress is shown or any
        // delay is posted.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("当前无网络");
            return;
        }
        if (type == 1) {
            // Only type 1 shows a progress indicator.
            showProgress("提交中...");
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismisProgress();
                showToastC("发布成功，审核通过予以展示");
                finish();
            }
        }, 2000);
    }
}
