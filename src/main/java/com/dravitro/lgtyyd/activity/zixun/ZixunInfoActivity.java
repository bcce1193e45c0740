/*
 * Shows one article. The id passed as the "id" extra is fetched from the article-info endpoint.
 * When the response code is "100", the article's title becomes the screen title and its content is
 * loaded into an AgentWeb view placed inside web_layout. The AgentWeb instance exists only after
 * such a response, so onDestroy checks it for null. The two client fields are handed to AgentWeb
 * and only pass each call on to the default behavior.
 */
package com.dravitro.lgtyyd.activity.zixun;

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
import com.dravitro.lgtyyd.R;
import com.dravitro.lgtyyd.bean.ZixunInfo;
import com.dravitro.library.base.BaseActivity;
import com.dravitro.library.net.JsonGenericsSerializator;
import com.dravitro.library.net.OkHttpUtils;
import com.dravitro.library.net.callback.GenericsCallback;
import com.dravitro.library.utils.ConmonUtil;

import okhttp3.Call;

public class ZixunInfoActivity extends BaseActivity {
    private LinearLayout mWebLayout;
    /**
     * Article id read from the launching intent; ZixunListActivity puts the tapped list item's id
     * under "id".
     */
    private String Pid;
    private String title;
    private String url;
    /**
     * Created inside the response callback; stays null until an article with code "100" arrives.
     */
    private AgentWeb mAgentWeb;
    /**
     * Handed to AgentWeb in onResponse; onReceivedTitle only calls super, so the screen title
     * comes from the article data, not the page.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };
    /**
     * Both overrides only call super, so URL handling and page start keep AgentWeb's default
     * behavior.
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
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();
        // A missing extra leaves Pid null, and string concatenation then makes the request URL end
        // in "null".
        Pid = getIntent().getStringExtra("id");
        requestDate(1, Pid);
        mWebLayout = findViewById(R.id.web_layout);
    }

    /**
     * Type 1 wraps the request in a progress dialog that is dismissed on both success and error;
     * the only caller passes 1. With no network it only shows a toast and returns, so no web view
     * is created.
     */
    private void requestDate(final int type, String pid) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        OkHttpUtils.get().url("https://api.sportsnews.example/content/article/info/" + pid).build()
                .execute(new GenericsCallback<ZixunInfo>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(ZixunInfo bean, int i) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Any other code only dismisses the progress and leaves the layout empty.
                        // The content field is passed to go, which loads it as the page address.
                        if (bean.getCode().equals("100")) {
                            setTitle(bean.getData().getTitle());
                            mAgentWeb = AgentWeb.with((Activity) mContext)//传入Activity or Fragment
                                    .setAgentWebParent(mWebLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 父控件 ，如果父控件为 RelativeLayout ． 那么第二参数需要传入 RelativeLayout.LayoutParams
                                    .useDefaultIndicator(Color.parseColor("#008577"))//使用默认进度条
                                    .setWebChromeClient(webChromeClient)
                                    .setWebViewClient(webViewClient)
                                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                                    .interceptUnkownUrl() //拦截找不到相关页面的Url
                                    .createAgentWeb()//创建AgentWeb。
                                    .ready()//设置 WebSettings。
                                    .go(bean.getData().getContent());
                            // Tints the parent layout that AgentWeb built around the web view with
                            // a translucent grey.
                            mAgentWeb.getWebCreator().getWebParentLayout().setBackgroundColor(Color.parseColor("#33333333"));
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the web view only exists once the article was loaded
        if (mAgentWeb != null) {
            // Releases the web view through AgentWeb's lifecycle hook after the activity's own
            // teardown.
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_news_info;
    }
}
