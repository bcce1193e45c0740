/*
 * Shows a titled screen with a one-second progress indicator. After that delay it reveals the
 * no-data image and hides the progress.
 */
package com.dalvatia.aty.activity.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalvatia.aty.R;
import com.dravitro.library.base.BaseActivity;

public class MyActivityActivity extends BaseActivity {

    private String title;
    private ImageView mNodata;

    @Override
    protected void initView() {
        super.initView();
        // Title comes from the launching intent's "title" extra.
        title = getIntent().getStringExtra("title");
        setTitle(title);
        mNodata = findViewById(R.id.nodate);
        showProgress("查询中");
        // Posted to the main looper, so the visibility change and the progress dismissal run on
        // the UI thread after 1000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mNodata.setVisibility(View.VISIBLE);
                dismisProgress();
            }
        },1000);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_activity;
    }

    @Override
    protected void initData() {

    }
}
