/*
 * Screens extend this class and supply only a layout id, initView and initData. mContext points at
 * the activity itself, and the toast and progress helpers use it as their context.
 */
package com.dravitro.library.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: sets the layout from getContentLayoutId, then runs initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before initView runs, so that subclasses can find their views
        // there.
        setContentView(getContentLayoutId());
        initView();
        initData();
    }

    protected abstract int getContentLayoutId();

    protected void initView() {
    }

    protected abstract void initData();

    public void showToastC(String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showProgress(String msg) {
        // One dialog is created lazily and then reused, so a later call only changes the message
        // of that same dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void dismisProgress() {
        // Does nothing when no dialog was ever made or when it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
