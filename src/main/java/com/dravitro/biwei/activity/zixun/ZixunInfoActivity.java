/*
 * Shows one article: it reads an article id from the launching intent, fetches that article's
 * record over HTTP, and when the reply's code is "100" it sets the screen title and loads the
 * record's content into an AgentWeb view placed inside the web_layout container. The AgentWeb
 * instance exists only on that success path, so teardown in onDestroy checks for it. A missing
 * connection or a failed request only shows a toast, and the page stays empty.
 */
package com.dravitro.biwei.activity.zixun;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.dravitro.biwei.R;
import com.dravitro.biwei.bean.ZixunInfo;
import com.dravitro.library.base.BaseActivity;
import com.dravitro.library.net.JsonGenericsSerializator;
import com.dravitro.library.net.OkHttpUtils;
import com.dravitro.library.net.callback.GenericsCallback;
import com.dravitro.library.utils.ConmonUtil;

import okhttp3.Call;

public class ZixunInfoActivity extends BaseActivity {
    private String title;
    private String url;
    private String Pid;
    private AgentWeb mAgentWeb;
    private LinearLayout mWebLayout;


    @Override
    protected void initView() {
        super.initView();
        // The "id" extra is put by ZixunListActivity's item click; a null id would be appended to
        // the request path as the text null.
        Pid = getIntent().getStringExtra("id");
        // mWebLayout is assigned after this call, but it is read only inside the success callback,
        // not by requestDate itself.
        requestDate(1, Pid);
        mWebLayout = findViewById(R.id.web_layout);

    }


    /**
     * type 1 makes the call show a progress dialog and dismiss it in either callback; other values
     * run without one. With no connection the method returns before any request is made.
     */
    private void requestDate(int type, String id) {


        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // The id is appended to the path, so id 42 requests .../article/info/42.
        OkHttpUtils.get()
                .url("https://api.newsfeed.example/content/article/info/" + id)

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

                        // Only code "100" builds the web view; any other code dismisses the
                        // progress and leaves the layout empty without a message.
                        if (bean.getCode().equals("100")) {

                            setTitle(bean.getData().getTitle());
                            // The view is built here rather than in initView because the address
                            // to load comes from the response; AgentWeb attaches its view to
                            // mWebLayout at full width and height.
                            mAgentWeb = AgentWeb.with((Activity) mContext)
                                    .setAgentWebParent(mWebLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                                    .useDefaultIndicator(Color.parseColor("#008577"))
                                    .setWebChromeClient(webChromeClient)
                                    .setWebViewClient(webViewClient)
                                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
                                    .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                                    .createAgentWeb()//创建AgentWeb。
                                    .ready()
                                    .go(bean.getData().getContent());
                            // #33333333 is ARGB with alpha 0x33, so the parent layout gets a faint
                            // translucent grey behind the page.
                            mAgentWeb.getWebCreator().getWebParentLayout().setBackgroundColor(Color.parseColor("#33333333"));


                        }


                    }

                });


    }

    /**
     * Only delegates; the received page title is not applied, so the title set from the response
     * stays.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }


    };
    /**
     * Both overrides only delegate, so URL handling follows AgentWeb's defaults plus the builder
     * settings in requestDate.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    };


    @Override
    protected int getContentLayoutId() {
        // The layout for this screen must contain web_layout, which requestDate uses as the web
        // view's parent.
        return R.layout.activity_news_info;
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AgentWeb is only created after a successful response
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }


}
