// Stand-in for the ImagePickerAdapter used with ImagePicker (not served here): grid of chosen images plus an add tile.
package com.lzy.imagepicker.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnRecyclerViewItemClickListener { void onItemClick(View view, int position); }

    private final Context context;
    private final int maxImgCount;
    private final List<ImageItem> images = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.context = context;
        this.maxImgCount = maxImgCount;
        if (data != null) images.addAll(data);
    }

    public void setImages(List<ImageItem> data) {
        images.clear();
        if (data != null) images.addAll(data);
        notifyDataSetChanged();
    }

    public ArrayList<ImageItem> getImages() { return new ArrayList<>(images); }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) { this.listener = listener; }

    @Override
    public int getItemCount() { return images.size() + (images.size() < maxImgCount ? 1 : 0); }

    @Override
    public int getItemViewType(int position) { return position < images.size() ? 0 : 1; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View tile;
        if (viewType == 0) {
            ImageView iv = new ImageView(context) {
                @Override protected void onMeasure(int w, int h) { super.onMeasure(w, w); }
            };
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tile = iv;
        } else {
            TextView add = new TextView(context) {
                @Override protected void onMeasure(int w, int h) { super.onMeasure(w, w); }
            };
            add.setText("+");
            add.setTextSize(36);
            add.setGravity(Gravity.CENTER);
            add.setTextColor(0xFF888888);
            add.setBackgroundColor(0xFFE0E0E0);
            tile = add;
        }
        int m = (int) (4 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
        lp.setMargins(m, m, m, m);
        tile.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(tile) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int reported = position < images.size() ? position : -1;
        if (reported >= 0) {
            ImageView iv = (ImageView) holder.itemView;
            String path = images.get(position).path;
            ImageLoader loader = ImagePicker.getInstance().getImageLoader();
            if (context instanceof Activity && loader != null) {
                int side = context.getResources().getDisplayMetrics().widthPixels / 3;
                loader.displayImage((Activity) context, path, iv, side, side);
            } else {
                iv.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, reported);
        });
    }
}
