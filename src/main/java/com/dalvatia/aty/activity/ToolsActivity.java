/*
 * Shows a three-column grid of tools read from a bundled JSON asset, where tapping a tile opens
 * that tool's URL in a web activity. initView configures the RecyclerView and calls requestDate,
 * which parses the asset and, after a fixed delay on the main thread, hands the list to
 * setAdapter. HomeAdapter binds each ToolsBean's name and icon, and the child-click listener maps
 * the tapped position back to that bean's name and URL.
 */
package com.dalvatia.aty.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatia.aty.R;
import com.dalvatia.aty.bean.ToolsBean;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.animation.BaseAnimation;
import com.dravitro.library.activity.web.AgentWebActivity;
import com.dravitro.library.base.BaseActivity;
import com.dravitro.library.utils.ConmonUtil;
import com.dravitro.library.utils.GlideRoundTransform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class ToolsActivity extends BaseActivity {
    private RecyclerView mList;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        super.initView();
        mList = findViewById(R.id.list);
        mList.setLayoutManager(new GridLayoutManager(mContext, 3));
        mList.setItemAnimator(new DefaultItemAnimator());
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mList.setNestedScrollingEnabled(false);
        // Passing 1 makes requestDate show the progress dialog; any other value loads silently.
        requestDate(1);
    }

    /**
     * If the device is offline, this shows a toast and returns before reading the asset, so the
     * grid stays empty.
     */
    private void requestDate(int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // Parsing runs right away on the calling thread; the runnable below only captures the
        // finished list.
        List<ToolsBean> lists = JSON.parseArray(readTextFromAssets(), ToolsBean.class);
        // The progress dialog is dismissed and the grid filled 1000 ms later, no matter how
        // quickly parsing finished.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismisProgress();
                setAdapter(lists);
            }
        }, 1000);

    }

    /**
     * Each call builds a new adapter and replaces any adapter already set on mList.
     */
    private void setAdapter(List<ToolsBean> list) {
        HomeAdapter homeAdapter = new HomeAdapter(R.layout.fragment_car_server_items, list);
        homeAdapter.openLoadAnimation(new BaseAnimation() {
            /**
             * @param view 执行动画View
             * @return 缩放属性动画
             */
            @Override
            public Animator[] getAnimators(View view) {
                // Each item grows to 1.1 times its size on both axes and returns to 1 as it
                // animates in.
                return new Animator[]{ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f, 1),
                        ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f,1)};
            }
        });
        mList.setAdapter(homeAdapter);

        // This fires only for child views registered with addOnClickListener in convert, and the
        // position indexes the adapter's data to pick the title and url extras.
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(mContext, AgentWebActivity.class)
                        .putExtra("title", homeAdapter.getData().get(position).getName())
                        .putExtra("url", homeAdapter.getData().get(position).getUrl()));
            }
        });
    }

    private class HomeAdapter extends BaseItemDraggableAdapter<ToolsBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final MyHoudle houdle, final ToolsBean item) {

            // Registers the whole tile layout so that taps reach the child-click listener set in
            // setAdapter.
            houdle.addOnClickListener(R.id.items_layout);
            houdle.setText(R.id.title, item.getName());
            // Loads the icon with a cropped, rounded-corner transform and full disk caching,
            // showing cpic both while loading and when the load fails.
            Glide.with(mContext)
                    .load(item.getIcon())
                    .skipMemoryCache(false)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .transform(new GlideRoundTransform(mContext, 5))
                    .placeholder(R.drawable.cpic)
                    .error(R.drawable.cpic)
                    .into((ImageView) houdle.convertView.findViewById(R.id.img));
        }

        class MyHoudle extends BaseViewHolder {


            public MyHoudle(View view) {
                super(view);
            }
        }
    }

    /**
     * 从assets读取工具列表json
     */
    private String readTextFromAssets() {
        // Returns the asset's text, or whatever was read before an IOException, which may be an
        // empty string.
        InputStreamReader reader = null;
        BufferedReader bufReader = null;
        StringBuilder sBuilder = new StringBuilder();
        try {
            reader = new InputStreamReader(mContext.getAssets().open("gj.json"), "UTF-8");
            bufReader = new BufferedReader(reader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // Line breaks are dropped when lines are joined, which leaves JSON structure
                // unchanged because they only act as whitespace between tokens.
                sBuilder.append(line);
            }
            reader.close();
            bufReader.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sBuilder.toString();
    }

    @Override
    protected int getContentLayoutId() {
        // This layout must contain the R.id.list view that initView looks up.
        return R.layout.activity_tools;
    }
}
