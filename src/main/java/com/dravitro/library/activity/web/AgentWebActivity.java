/*
 * BaseActivity's onCreate sets the layout from getContentLayoutId and then calls initView. The web
 * view is therefore built, and its page load started, while the screen is being created. initData
 * has nothing left to do, and onDestroy passes teardown on to AgentWeb's lifecycle.
 */
package com.dravitro.library.activity.web;

import android.graphics.Color;
import android.widget.LinearLayout;

import com.dravitro.library.R;
import com.dravitro.library.base.BaseActivity;
import com.just.agentweb.AgentWeb;

/**
 * Web page screen: the "title" extra is its title and the "url" extra opens in an AgentWeb view.
 */
public class AgentWebActivity extends BaseActivity {
    private AgentWeb mAgentWeb;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_news_info;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getIntent().getStringExtra("title"));
        // Fills web_layout with a full-size web view under AgentWeb's default progress bar,
        // coloured #008577, and starts loading the url extra at once.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.web_layout), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(Color.parseColor("#008577"))
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAgentWeb is assigned in initView, which runs from onCreate. This call releases the web
        // view together with the screen.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }
}
