/*
 * Fetches one article by the id passed in the starting intent and shows its content in an embedded
 * AgentWeb page. initView reads the id and starts a GET request. When the parsed reply carries
 * code "100", the callback sets the screen title from the article and builds the web view inside
 * web_layout, loading the article's content field. mAgentWeb stays null until then, so onDestroy
 * checks it before forwarding the destroy call.
 */
package com.dravitro.jgz.activity.zixun;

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
import com.dravitro.jgz.R;
import com.dravitro.jgz.bean.ZixunInfo;
import com.dravitro.library.base.BaseActivity;
import com.dravitro.library.net.JsonGenericsSerializator;
import com.dravitro.library.net.OkHttpUtils;
import com.dravitro.library.net.callback.GenericsCallback;
import com.dravitro.library.utils.ConmonUtil;

import okhttp3.Call;

public class ZixunInfoActivity extends BaseActivity {

    private LinearLayout mWebLayout;
    private String title;
    /**
     * Article id taken from the "id" extra; it becomes the last path segment of the info request.
     */
    private String Pid;
    private String url;
    private AgentWeb mAgentWeb;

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
        // A missing extra leaves Pid null, and string concatenation then puts the text "null" into
        // the request path.
        Pid = getIntent().getStringExtra("id");
        // Type 1 shows a progress dialog here, and each callback dismisses it. web_layout is
        // looked up after the request starts and is read only inside onResponse.
        requestDate(1,Pid);
        mWebLayout=findViewById(R.id.web_layout);
    }

    private void requestDate(int type, String id) {
        // Offline, only a toast is shown: there is no progress dialog and no request, and the web
        // view is never built.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        OkHttpUtils.get()
                .url("https://api.sports-news.example/content/article/info/"+id)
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
                    public void onResponse(ZixunInfo response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Any other code dismisses the progress dialog and leaves the page empty
                        // without a message.
                        if(response.getCode().equals("100")){
                            setTitle(response.getData().getTitle());
                            // The builder attaches a full-size web view to web_layout with strict
                            // security, refuses to open other apps and intercepts unknown schemes.
                            // It then hands the content field to go() as the page to load.
                            mAgentWeb = AgentWeb.with((Activity) mContext)
                                    .setAgentWebParent(mWebLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                                    .useDefaultIndicator(Color.parseColor("#008577"))//设置进度条颜色
                                    .setWebChromeClient(webChromeClient)  //WebChromeClient
                                    .setWebViewClient(webViewClient)/** WebViewClient.*/
                                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                                    .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                                    .createAgentWeb()
                                    .ready()
                                    .go(response.getData().getContent());
                            // The parent layout exists only after createAgentWeb, so its
                            // background is tinted afterwards.
                            mAgentWeb.getWebCreator().getWebParentLayout().setBackgroundColor(Color.parseColor("#33333333"));
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view only exists once the article has loaded
        if (mAgentWeb != null) {
            // Passes the destroy event on to the web view's lifecycle handler.
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }

    /**
     * Leaves the received page title to the default handling; the screen title comes from the
     * article data instead.
     */
    private WebChromeClient webChromeClient=new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };


    /**
     * Both overrides keep the library's default behaviour; the client is handed to the builder in
     * onResponse.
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
    };
}
