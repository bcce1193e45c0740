/*
 * Lists articles by category: it first fetches the category list, turns it into tabs and requests
 * the first page for the first category. Pull-to-refresh and tab selection reload page one through
 * requestLoadDate, which replaces the adapter, while load-more requests the next page through
 * requestLoadMoreDate and appends to the existing adapter. The fields Pid, page, titles, tabId and
 * homeAdapter are shared by all these paths, and load-more callbacks compare their captured
 * category with Pid to ignore pages of a category that was left. Tapping a row opens
 * ZixunInfoActivity with that article's id.
 */
package com.dravitro.biwei.activity.zixun;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravitro.biwei.R;
import com.dravitro.biwei.bean.ZixunClassBean;
import com.dravitro.biwei.bean.ZixunListBean;
import com.dravitro.library.base.BaseActivity;
import com.dravitro.library.net.JsonGenericsSerializator;
import com.dravitro.library.net.OkHttpUtils;
import com.dravitro.library.net.callback.GenericsCallback;
import com.dravitro.library.utils.CommonUtils;
import com.dravitro.library.utils.ConmonUtil;
import com.dravitro.library.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class ZixunListActivity extends BaseActivity {
    private TabLayout mTabCollect;
    private RecyclerView mIncludeRecyclerview;
    private SmartRefreshLayout mRefreshLayout;
    private HomeAdapter homeAdapter;
    /**
     * Current category id; it starts as the "faxianid" sentinel, which makes list requests omit
     * typeId, and is replaced by the first category's id once categories arrive.
     */
    private String Pid = "faxianid";
    /**
     * Number of the last page requested; requestLoadDate resets it and requestLoadMoreDate
     * advances it.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * titles and tabId are parallel lists: index i holds the name and the id of the category shown
     * in tab i.
     */
    private List<String> titles = new ArrayList<>();
    private List<String> tabId = new ArrayList<>();


    @Override
    protected void initView() {
        super.initView();
        setTitle("热门资讯");
        mTabCollect = findViewById(R.id.tab_collect);
        mIncludeRecyclerview = findViewById(R.id.include_recyclerview);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mRefreshLayout.setHeaderHeight(80);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the current category from its first page and rebuilds
                // the adapter.
                requestLoadDate(1, Pid);

            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more appends to homeAdapter; without a list yet it loads the first page.
                requestLoadMoreDate(1, Pid);
            }
        });


        mTabCollect.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position can index tabId directly because tabs are added in the same
                // order that tabId is filled.
                Pid = tabId.get(tab.getPosition());
                requestLoadDate(1, Pid);


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears any custom view on the tab being left.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Categories load first; their response then triggers the first article request.
        requestClassDate(1);

    }


    /**
     * Rows are bound from ZixunListBean.DataBean items; convert fills one row.
     */
    private class HomeAdapter extends BaseQuickAdapter<ZixunListBean.DataBean, HomeAdapter.MyHoudle> {
        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, ZixunListBean.DataBean item) {
            // Registers the row's layout view as a child click target, so the listener set in
            // setAdapter receives its taps.
            helper.addOnClickListener(R.id.layout);
            helper.setText(R.id.desc, item.getTitle());
            helper.setText(R.id.time, CommonUtils.longtoDate(item.getCreateTime()));

            // Cover images may be cached in memory and on disk, get rounded corners with radius
            // argument 5, and show the cpic drawable while loading or on failure.
            Glide.with(mContext)
                    .load(item.getCoverImg())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .transform(new GlideRoundTransform(mContext, 5))
                    .placeholder(R.drawable.cpic)
                    .error(R.drawable.cpic)
                    .into((ImageView) helper.convertView.findViewById(R.id.icon));

        }

        class MyHoudle extends BaseViewHolder {

            public MyHoudle(View view) {
                super(view);

            }
        }
    }


    /**
     * Same type convention as the other requests: 1 shows and later dismisses a progress dialog.
     */
    private void requestClassDate(int type) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (type == 1) {
            showProgress("查询中...");
        }
        OkHttpUtils.get()
                .url("https://api.newsfeed.example/content/article/type/list")
                .build()
                .execute(new GenericsCallback<ZixunClassBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                        Log.e("zjy", "onError: ====" + e.getMessage());
                        Log.e("zjy", "onError: ====" + e);

                    }

                    @Override
                    public void onResponse(ZixunClassBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Old categories and tabs are cleared first, so a repeated call does not
                        // duplicate tabs.
                        titles.clear();
                        tabId.clear();
                        mTabCollect.removeAllTabs();


                        for (int i = 0; i < response.getData().size(); i++) {
                            titles.add(response.getData().get(i).getName());
                            tabId.add("" + response.getData().get(i).getId());
                        }

                        // With an empty category list Pid keeps its previous value, and the
                        // article request below still runs with it.
                        if (response.getData().size() > 0) {
                            if (response.getData().size() > 0) {
                                Pid = "" + response.getData().get(0).getId();
                            }
                        }


                        for (int i = 0; i < titles.size(); i++) {
                            TabLayout.Tab tab = mTabCollect.newTab();
                            // Each tab's tag is its index into titles and tabId.
                            tab.setTag(i);
                            tab.setText(titles.get(i));
                            mTabCollect.addTab(tab);
                        }

                        requestLoadDate(1, Pid);

                    }

                });


    }

    /**
     * The Pid parameter shadows the field, and callers pass the field's value. Without a
     * connection the refresh header is finished before returning.
     */
    private void requestLoadDate(int type, String Pid) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            mRefreshLayout.finishRefresh();
            return;
        }

        if (type == 1) {
            showProgress("查询中...");
        }


        Map map = new HashMap();
        map.clear();
        // The sentinel sends pageNo 1 without typeId, and a real category sends pageNo 0 with
        // typeId; for example, Pid "7" gives {"pageNo":"0","pageSize":"20","typeId":"7"}. The
        // values are strings because they are built by concatenation.
        if (Pid.equals("faxianid")) {
            page = 1;
            map.put("pageNo", "" + page);
            map.put("pageSize", "" + pageSize);
        } else {
            page = 0;
            map.put("pageNo", "" + page);
            map.put("pageSize", "" + pageSize);
            map.put("typeId", "" + Pid);
        }
        OkHttpUtils.postString()
                .url("https://api.newsfeed.example/content/article/find/list")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<ZixunListBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onResponse(ZixunListBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishRefresh();
                        Log.e("zjy", "onResponse: =====" + new Gson().toJson(bean));

                        // Each successful load installs a new adapter holding only this page, so
                        // the list starts over instead of appending.
                        setAdapter(bean);

                    }

                });


    }

    /**
     * The parameter shadows the field in the same way as in requestLoadDate; the callbacks compare
     * this captured value with the field to detect a category switch.
     */
    private void requestLoadMoreDate(int type, String Pid) {
        if (homeAdapter == null) {
            mRefreshLayout.finishLoadMore();
            requestLoadDate(type, Pid);
            return;
        }
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            mRefreshLayout.finishLoadMore();
            return;
        }

        if (type == 1) {
            showProgress("查询中...");
        }
        // Incremented before the request and reverted on error, so the next attempt asks for the
        // same page again.
        page++;
        Map map = new HashMap();
        map.clear();
        if (Pid.equals("faxianid")) {
            // Continuing the example, category "7" asks for pageNo 1 on the first load-more and 2
            // on the next, while the sentinel list goes on from 2.
            map.put("pageNo", "" + page);
            map.put("pageSize", "" + pageSize);
        } else {
            map.put("pageNo", "" + page);
            map.put("pageSize", "" + pageSize);
            map.put("typeId", "" + Pid);
        }
        OkHttpUtils.postString()
                .url("https://api.newsfeed.example/content/article/find/list")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<ZixunListBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishLoadMore();
                        // A page of a category left meanwhile doesn't move the new one's counter.
                        if (Pid.equals(ZixunListActivity.this.Pid)) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(ZixunListBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishLoadMore();
                        Log.e("zjy", "onResponse: =====" + response.getData().size());
                        // A page of a category left meanwhile is dropped.
                        if (!Pid.equals(ZixunListActivity.this.Pid)) {
                            return;
                        }
                        // A non-empty page is appended to the current adapter; an empty one only
                        // shows a toast.
                        if (response.getData().size() > 0) {
                            homeAdapter.addData(response.getData());
                        } else {
                            showToastC("暂无更多数据");
                        }


                    }

                });


    }

    /**
     * Builds a fresh adapter and layout manager on every call and drops the previous adapter; the
     * one-column grid lays the rows out as a plain list.
     */
    private void setAdapter(ZixunListBean bean) {
        //创建适配器

        homeAdapter = new HomeAdapter(R.layout.kaoshi_items, bean.getData());
        homeAdapter.openLoadAnimation();
        mIncludeRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 1));
        //设置item增加动画
        mIncludeRecyclerview.setItemAnimator(new DefaultItemAnimator());
        //关闭越界滚动效果
        mIncludeRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //把适配器设置到recycleview上
        mIncludeRecyclerview.setAdapter(homeAdapter);

        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's id becomes the "id" extra that ZixunInfoActivity reads to fetch
                // the article.
                startActivity(new Intent(mContext, ZixunInfoActivity.class)
                        .putExtra("id", homeAdapter.getData().get(position).getId())

                );
            }
        });


    }


    @Override
    protected int getContentLayoutId() {
        // The layout for this screen must contain tab_collect, include_recyclerview and
        // refreshLayout, which initView looks up.
        return R.layout.activity_zixun_list;
    }

    @Override
    protected void initData() {

    }
}
