/*
 * Shows one article in an embedded AgentWeb page. initView reads the "id" extra and requestDate
 * fetches the article by it. On a response whose code is "100", the callback sets the screen
 * title, builds AgentWeb inside mWebLayout and passes the article's content field to go() as the
 * address to load. The WebSettings taken from that web view are shared with the page client, which
 * blocks network images while loading and lifts the block once the page finishes. onDestroy hands
 * teardown to AgentWeb's lifecycle when one was built.
 */
package com.dalvatia.aty.activity.zixun;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalvatia.aty.R;
import com.dalvatia.aty.bean.ZixunInfo;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.dravitro.library.base.BaseActivity;
import com.dravitro.library.net.JsonGenericsSerializator;
import com.dravitro.library.net.OkHttpUtils;
import com.dravitro.library.net.callback.GenericsCallback;
import com.dravitro.library.utils.ConmonUtil;

import okhttp3.Call;

public class ZixunInfoActivity extends BaseActivity {
    private String Pid;
    private AgentWeb mAgentWeb;
    private LinearLayout mWebLayout;
    /**
     * Assigned only in the response callback, right after AgentWeb is created; onPageFinished in
     * webViewClient writes to it, so it depends on that order.
     */
    private WebSettings webSetting;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_news_info;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();
        Pid = getIntent().getStringExtra("id");
        // The response callback builds AgentWeb inside mWebLayout, so mWebLayout must be set
        // before the response is handled; here it is assigned right after the request is sent.
        requestDate(1,Pid);
        mWebLayout = findViewById(R.id.web_layout);
    }


    private void requestDate(final int type,String s) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // Type 1 shows a progress dialog that both callbacks dismiss; other types skip it.
        if (type == 1) {
            showProgress("查询中...");
        }
        OkHttpUtils.get()
                .url("https://api.ligusports.com/content/article/info/"+s)
                .build()
                .execute(new GenericsCallback<ZixunInfo>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(ZixunInfo bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Any other code leaves the screen without a web view and mAgentWeb stays
                        // null; the progress dialog has already been dismissed above.
                        if (bean.getCode().equals("100")) {
                            setTitle(bean.getData().getTitle());
                            // AgentWeb is configured with a colored progress indicator, the two
                            // clients declared below, a custom main-frame error layout, strict
                            // security checking, opening of other apps disallowed and interception
                            // of unknown URL schemes, then go() starts loading the content field.
                            mAgentWeb=AgentWeb.with((Activity) mContext)
                                    .setAgentWebParent(mWebLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件。
                                    .useDefaultIndicator(Color.parseColor("#b0429f"))
                                    .setWebChromeClient(webChromeClient)
                                    .setWebViewClient(webViewClient)
                                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                                    .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                                    .createAgentWeb()
                                    .ready()
                                    .go(bean.getData().getContent());

                            mAgentWeb.getWebCreator().getWebParentLayout().setBackgroundColor(Color.parseColor("#33333333"));
                            webSetting=mAgentWeb.getWebCreator().getWebView().getSettings();
                            webSetting.setAllowFileAccess(false);
                            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            webSetting.setSupportZoom(true);
                            webSetting.setBuiltInZoomControls(true);
                            webSetting.setUseWideViewPort(true);
                            webSetting.setSupportMultipleWindows(false);
                            webSetting.setAppCacheEnabled(true);
                            webSetting.setDomStorageEnabled(true);
                            webSetting.setJavaScriptEnabled(true);
                            webSetting.setGeolocationEnabled(true);
                            // Network images stay blocked until onPageFinished clears the block,
                            // so the page text lays out first and pictures load afterwards.
                            webSetting.setBlockNetworkImage(true);
                            // The mixed-content setting lets an HTTPS page load some HTTP
                            // resources in compatibility mode; it is applied only on versions
                            // above LOLLIPOP.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            }
                        }
                    }
                });
    }
    /**
     * Only calls the default behavior; the screen title comes from the article data, not from the
     * page's own title.
     */
    private WebChromeClient webChromeClient =new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * shouldOverrideUrlLoading and onPageStarted only call through to AgentWeb's defaults;
     * onPageFinished is the one with its own work.
     */
    private WebViewClient webViewClient=new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // webSetting is assigned in the same callback that attaches this client, right after
            // go(), so it is set by the time a page finishes; loading images automatically is
            // switched on alongside lifting the block.
            webSetting.setBlockNetworkImage(false);
            webSetting.setLoadsImagesAutomatically(true);
            super.onPageFinished(view, url);
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAgentWeb stays null when the request failed or the code was not "100", and then there
        // is no AgentWeb lifecycle to end.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }
}
