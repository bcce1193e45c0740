/*
 * Lists news articles by category, with pull-to-refresh and paging. On start it fetches the
 * category list and rebuilds the tabs from it, keeping titles and tabId as parallel lists indexed
 * by tab position. It then sets Pid to the first category id and loads that category's first page.
 * Pid holds the current category and is read by refresh, load-more and tab selection, while page
 * holds the last page number sent. A refresh or tab change builds a new adapter from the returned
 * page, load-more appends to that adapter, and tapping an item opens ZixunInfoActivity with the
 * item's id.
 */
package com.dravitro.lgtyyd.activity.zixun;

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
import com.dravitro.lgtyyd.R;
import com.dravitro.lgtyyd.bean.ZixunClassBean;
import com.dravitro.lgtyyd.bean.ZixunListBean;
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
    /**
     * Current category id. It starts as the "faxianid" marker, which the list requests treat as no
     * category and send without a typeId.
     */
    private String Pid = "faxianid";
    private TabLayout mTabCollect;
    private RecyclerView mIncludeRecyclerview;
    private SmartRefreshLayout mRefreshLayout;
    private HomeAdapter homeAdapter;
    /**
     * Page number last sent; set by requestLoadDate and advanced by requestLoadMoreDate.
     */
    private int page = 0;
    /**
     * Items per page, sent as pageSize on every list request.
     */
    private int pageSize = 20;
    /**
     * Tab titles and category ids come from the same category entry and are filled together, so
     * index k in both matches tab position k.
     */
    private List<String> titles = new ArrayList<>();
    private List<String> tabId = new ArrayList<>();

    @Override
    protected void initData() {

    }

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
                // Pull-to-refresh reloads the first page of whatever category Pid names at that
                // moment.
                requestLoadDate(1, Pid);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Reaching the end of the list asks for the next page of the current category.
                requestLoadMoreDate(1, Pid);
            }
        });
        mTabCollect.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes tabId because the tabs were added in the same order as
                // the ids.
                Pid = tabId.get(tab.getPosition());
                requestLoadDate(1, Pid);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears any custom view on the tab being left; the tabs here are created with
                // text only.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Categories load first; the article list request follows from their response.
        requestClassDate(1);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_zixun_list;
    }

    /**
     * Same no-network and progress handling as the list requests, but there is no refresh to
     * finish.
     */
    private void requestClassDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        OkHttpUtils.get().url("https://api.sportsnews.example/content/article/type/list").build()
                .execute(new GenericsCallback<ZixunClassBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                        Log.e("zjy", "onError: ====" + e.getMessage());
                        Log.e("zjy", "onError: ====" + e);
                    }

                    @Override
                    public void onResponse(ZixunClassBean bean, int i) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Clearing both lists and all tabs first keeps a repeated response from
                        // duplicating tabs or shifting ids against positions.
                        titles.clear();
                        tabId.clear();
                        mTabCollect.removeAllTabs();
                        for (int j = 0; j < bean.getData().size(); j++) {
                            titles.add(bean.getData().get(j).getName());
                            tabId.add(bean.getData().get(j).getId() + "");
                        }
                        // With an empty category list, Pid keeps its previous value (initially
                        // "faxianid"), and the list request below uses it.
                        if (bean.getData().size() > 0) {
                            if (bean.getData().size() > 0) {
                                Pid = bean.getData().get(0).getId() + "";
                            }
                        }
                        // Each tab is tagged with its index k.
                        for (int k = 0; k < titles.size(); k++) {
                            TabLayout.Tab mTab = mTabCollect.newTab();
                            mTab.setTag(k);
                            mTab.setText(titles.get(k));
                            mTabCollect.addTab(mTab);
                        }
                        requestLoadDate(1, Pid);
                    }
                });
    }

    /**
     * Fetches the first page of category classid and replaces the list. Example: classid "5" posts
     * pageNo "0", pageSize "20" and typeId "5", leaving page at 0. The marker "faxianid" posts
     * pageNo "1" and pageSize "20" with no typeId. Every exit path calls finishRefresh so the pull
     * header stops.
     */
    private void requestLoadDate(final int type, String classid) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            mRefreshLayout.finishRefresh();
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // The map is serialized by Gson into the JSON request body, so every value is sent as a
        // string.
        Map<String, String> map = new HashMap<>();
        map.clear();
        if (classid.equals("faxianid")) {
            page = 1;
            map.put("pageNo", page + "");
            map.put("pageSize", pageSize + "");
        } else {
            page = 0;
            map.put("pageNo", page + "");
            map.put("pageSize", pageSize + "");
            map.put("typeId", classid);
        }
        OkHttpUtils.postString().url("https://api.sportsnews.example/content/article/find/list").content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<ZixunListBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onResponse(ZixunListBean bean, int i) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishRefresh();
                        Log.e("zjy", "onResponse: =====" + new Gson().toJson(bean));
                        // Replaces the adapter even when the page is empty, which clears the
                        // previous category's items.
                        setAdapter(bean);

                    }
                });
    }

    /**
     * Requests the next page of classid and appends it. Example: after a refresh of category "5"
     * leaves page at 0, the first load-more sends pageNo 1. A failure while still on "5" returns
     * page to 0, so the next try sends 1 again.
     */
    private void requestLoadMoreDate(final int type, String classid) {
        // Without a list made by a refresh yet, the first page is loaded instead.
        if (homeAdapter == null) {
            // finishLoadMore is needed here because requestLoadDate only ends a refresh, not a
            // load-more.
            mRefreshLayout.finishLoadMore();
            requestLoadDate(type, classid);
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
        // The page is incremented before the request, so the number sent is one past the last page
        // loaded; a failed request sets it back.
        page = page + 1;
        Map<String, String> map = new HashMap<>();
        map.clear();
        if (classid.equals("faxianid")) {
            map.put("pageNo", page + "");
            map.put("pageSize", pageSize + "");
        } else {
            map.put("pageNo", page + "");
            map.put("pageSize", pageSize + "");
            map.put("typeId", classid);
        }
        OkHttpUtils.postString().url("https://api.sportsnews.example/content/article/find/list").content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<ZixunListBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishLoadMore();
                        // A page of a category left meanwhile doesn't move the new one's counter.
                        if (classid.equals(Pid)) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(ZixunListBean bean, int i) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishLoadMore();
                        // The size is read and logged before the category check, so it is logged
                        // even for a page that is then dropped.
                        Log.e("zjy", "onResponse: =====" + bean.getData().size());
                        // A page of a category left meanwhile is dropped. Otherwise this appends to
                        // the adapter made by the last refresh. An empty page only shows a toast.
                        if (!classid.equals(Pid)) {
                            return;
                        }
                        if (bean.getData().size() > 0) {
                            homeAdapter.addData(bean.getData());
                        } else {
                            showToastC("暂无更多数据");
                        }
                    }
                });
    }

    /**
     * Builds a fresh adapter around the returned items on each call, so pages appended for the
     * previous category are discarded. The grid has one column, which makes it a plain vertical
     * list.
     */
    private void setAdapter(final ZixunListBean bean) {
        homeAdapter = new HomeAdapter(R.layout.kaoshi_items, bean.getData());
        homeAdapter.openLoadAnimation();
        mIncludeRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 1));
        mIncludeRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mIncludeRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mIncludeRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter base, View view, int position) {
                // The child click comes from R.id.layout, registered in convert. The position
                // indexes the adapter's current data, including appended pages, and
                // ZixunInfoActivity reads this value as its "id" extra.
                startActivity(new Intent(mContext, ZixunInfoActivity.class).putExtra("id",
                        homeAdapter.getData().get(position).getId()));
            }
        });
    }

    /**
     * Binds one article per row using the kaoshi_items layout.
     */
    private class HomeAdapter extends BaseQuickAdapter<ZixunListBean.DataBean, HomeAdapter.MyHoudle> {
        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle baseViewHouder, final ZixunListBean.DataBean listbean) {
            // Registers the row container for the child-click listener set in setAdapter.
            baseViewHouder.addOnClickListener(R.id.layout);
            baseViewHouder.setText(R.id.desc, listbean.getTitle());
            // createTime goes through CommonUtils.longtoDate for display.
            baseViewHouder.setText(R.id.time, CommonUtils.longtoDate(listbean.getCreateTime()));
            // The cover image uses both memory and disk caches, is passed through
            // GlideRoundTransform with 5, and shows cpic while loading or on failure.
            Glide.with(mContext).load(listbean.getCoverImg()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).
                    transform(new GlideRoundTransform(mContext, 5)).placeholder(R.drawable.cpic).error(R.drawable.cpic).into((ImageView) baseViewHouder.convertView.findViewById(R.id.icon));
        }

        /**
         * Holder type that adds nothing to BaseViewHolder.
         */
        class MyHoudle extends BaseViewHolder {
            public MyHoudle(View view) {
                super(view);
            }
        }

    }
}
