/*
 * Shows one news item in detail. initView reads the "id" extra and passes it to requestDate, which
 * fetches the item by that id. The response callback then fills the title and time views and loads
 * the item's HTML body into the WebView, after wrapping it with getHtmlData. The views are looked
 * up before the request starts, so the callback can write to them when the response arrives.
 */
package com.dalvatia.aty.activity.zixun;

import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvatia.aty.R;
import com.dalvatia.aty.bean.ZixunNewInfo;
import com.google.gson.Gson;
import com.dravitro.library.base.BaseActivity;
import com.dravitro.library.net.JsonGenericsSerializator;
import com.dravitro.library.net.OkHttpUtils;
import com.dravitro.library.net.callback.GenericsCallback;
import com.dravitro.library.utils.CommonUtils;
import com.dravitro.library.utils.ConmonUtil;

import okhttp3.Call;

public class NewZixunInfoActivity extends BaseActivity {
    private String Pid;
    private TextView mTitle;
    private TextView mTime;
    private WebView mWebview;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_zixun_info;
    }



    @Override
    protected void initView() {
        super.initView();
        setTitle("详情");
        Pid = getIntent().getStringExtra("id");
        mTitle = findViewById(R.id.title);
        mTime = findViewById(R.id.time);
        mWebview = findViewById(R.id.webview);
        // Passing type 1 makes requestDate show a progress dialog and makes both callbacks dismiss
        // it; any other type skips both steps.
        requestDate(1,Pid);
    }

    private void requestDate(final int type,String msgId) {
        // With no connection it shows a toast and returns before the progress dialog is shown, so
        // there is nothing to dismiss.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        OkHttpUtils.get()
                .url("https://v.zhibo.tv/dong-tai/toutiao-new?msgid="+msgId)
                .build()
                .execute(new GenericsCallback<ZixunNewInfo>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(ZixunNewInfo bean, int id) {
                        Log.e("zjy", "onResponse: ===="+new Gson().toJson(bean));
                        if (type == 1) {
                            dismisProgress();
                        }
                        mTitle.setText(bean.getData().getData().getMsgTitle());
                        // The time field is parsed as seconds and multiplied by 1000 to get
                        // milliseconds before formatting, e.g. "1600000000" becomes 1600000000000.
                        mTime.setText(CommonUtils.longtoDate(Long.parseLong(bean.getData().getData().getCTime())*1000));
                        mWebview.loadDataWithBaseURL(null, getHtmlData(bean.getData().getData().getMsgContent()), "text/html", "utf-8", null);


                    }
                });
    }
    /**
     * Wraps the body fragment in a full page whose viewport meta fits the device width and whose
     * style caps images at 100% width, so wide pictures scale down instead of overflowing the
     * screen.
     */
    private String getHtmlData(String bodyHTML) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" + bodyHTML + "</body></html>";
    }
    @Override
    protected void initData() {

    }
}
