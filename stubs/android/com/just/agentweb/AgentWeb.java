// Stand-in for AgentWeb (not served here): the builder chain and members this project calls.
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    public enum SecurityType { STRICT_CHECK }

    public static Builder with(Activity activity) { return new Builder(activity); }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams lp;
        private Integer indicatorColor;
        private android.webkit.WebChromeClient chromeClient;
        private android.webkit.WebViewClient viewClient;
        private int errorLayout, errorClickId = -1;
        private SecurityType securityType;
        private boolean blockOtherSchemes;

        Builder(Activity activity) { this.activity = activity; }
        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) { this.parent = parent; this.lp = lp; return this; }
        public Builder useDefaultIndicator(int color) { indicatorColor = color; return this; }
        public Builder setWebChromeClient(WebChromeClient c) { chromeClient = c; return this; }
        public Builder setWebViewClient(WebViewClient c) { viewClient = c; return this; }
        public Builder setMainFrameErrorView(int layoutRes, int clickId) { errorLayout = layoutRes; errorClickId = clickId; return this; }
        public Builder setSecurityType(SecurityType type) { securityType = type; return this; }
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) { if (ways == DefaultWebClient.OpenOtherPageWays.DISALLOW) blockOtherSchemes = true; return this; }
        public Builder interceptUnkownUrl() { blockOtherSchemes = true; return this; }
        public AgentWeb createAgentWeb() { return new AgentWeb(this); }
    }

    private final Builder b;
    private final FrameLayout frame;
    private final WebView webView;
    private ProgressBar bar;
    private View errorView;

    private AgentWeb(Builder builder) {
        b = builder;
        frame = new FrameLayout(b.activity);
        webView = new WebView(b.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (b.indicatorColor != null) {
            bar = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            bar.setProgressTintList(ColorStateList.valueOf(b.indicatorColor));
            int h = (int) (3 * b.activity.getResources().getDisplayMetrics().density + 0.5f);
            frame.addView(bar, new FrameLayout.LayoutParams(-1, h, Gravity.TOP));
            bar.setVisibility(View.GONE);
        }
        // Only onProgressChanged and onReceivedTitle reach the chrome client given to the builder,
        // so its other overrides, such as file choosers or JavaScript dialogs, are never called
        // here, whereas AgentWeb passes the other callbacks on as well.
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override public void onProgressChanged(WebView v, int progress) {
                showProgress(progress);
                if (b.chromeClient != null) b.chromeClient.onProgressChanged(v, progress);
            }
            @Override public void onReceivedTitle(WebView v, String title) {
                if (b.chromeClient != null) b.chromeClient.onReceivedTitle(v, title);
            }
        });
        // Only URL overriding, page start and finish, and received errors reach the builder's view
        // client; its other overrides are never called in this stub, unlike AgentWeb, which
        // delegates them too.
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest r) {
                if (refused(r.getUrl())) return true;
                return b.viewClient != null && b.viewClient.shouldOverrideUrlLoading(v, r);
            }
            @Override public boolean shouldOverrideUrlLoading(WebView v, String url) {
                if (refused(Uri.parse(url))) return true;
                return b.viewClient != null && b.viewClient.shouldOverrideUrlLoading(v, url);
            }
            @Override public void onPageStarted(WebView v, String url, Bitmap favicon) {
                showProgress(0);
                if (b.viewClient != null) b.viewClient.onPageStarted(v, url, favicon);
            }
            @Override public void onPageFinished(WebView v, String url) {
                if (b.viewClient != null) b.viewClient.onPageFinished(v, url);
            }
            @Override public void onReceivedError(WebView v, WebResourceRequest r, WebResourceError e) {
                if (r.isForMainFrame()) showError();
                if (b.viewClient != null) b.viewClient.onReceivedError(v, r, e);
            }
        });
        b.parent.addView(frame, b.lp);
    }

    private boolean refused(Uri uri) {
        String s = uri.getScheme();
        return b.blockOtherSchemes && !"http".equalsIgnoreCase(s) && !"https".equalsIgnoreCase(s);
    }

    private void showProgress(int progress) {
        if (bar == null) return;
        bar.setProgress(progress);
        bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    private void showError() {
        // With no error layout set, this stub shows nothing on a main-frame error, whereas
        // AgentWeb falls back to its own default error page.
        if (b.errorLayout == 0) return;
        if (errorView == null) {
            errorView = LayoutInflater.from(b.activity).inflate(b.errorLayout, frame, false);
            frame.addView(errorView, 1, new FrameLayout.LayoutParams(-1, -1));
            View target = b.errorClickId == -1 ? errorView : errorView.findViewById(b.errorClickId);
            (target != null ? target : errorView).setOnClickListener(v -> {
                errorView.setVisibility(View.GONE);
                webView.reload();
            });
        }
        errorView.setVisibility(View.VISIBLE);
    }

    public AgentWeb ready() { return this; }

    public AgentWeb go(String url) { webView.loadUrl(url); return this; }

    public WebCreator getWebCreator() { return new WebCreator(); }

    public WebLifeCycle getWebLifeCycle() { return new WebLifeCycle(); }

    public class WebCreator {
        public FrameLayout getWebParentLayout() { return frame; }
        public WebView getWebView() { return webView; }
    }

    public class WebLifeCycle {
        public void onDestroy() {
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }
}
