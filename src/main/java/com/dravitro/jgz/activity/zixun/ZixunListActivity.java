/*
 * Shows a tabbed, pull-to-refresh list of news articles fetched from a JSON API. initView wires
 * the refresh, load-more and tab listeners, then requests the category list; its reply rebuilds
 * the tabs and loads the first page for a category. Pid holds the current category and starts at
 * "faxianid", which sends no typeId; selecting a tab changes it and reloads. A full load replaces
 * the adapter, while load-more posts the next page number and appends its items. Tapping a row
 * opens ZixunInfoActivity with that article's id.
 */
package com.dravitro.jgz.activity.zixun;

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
import com.dravitro.jgz.R;
import com.dravitro.jgz.bean.ZixunClassBean;
import com.dravitro.jgz.bean.ZixunListBean;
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
     * Current category id, shared by the listeners and the request callbacks; "faxianid" means no
     * typeId is sent.
     */
    private String Pid="faxianid";
    /**
     * Last requested page number; its starting value depends on Pid, as set in requestLoadDate.
     */
    private int page=0;
    private int pageSize=20;
    /**
     * titles and tabId are filled in the same order, so tab position i maps to tabId.get(i).
     */
    private List<String> titles = new ArrayList<>();
    private List<String> tabId = new ArrayList<>();


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_zixun_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("热门资讯");
        mTabCollect=findViewById(R.id.tab_collect);
        mIncludeRecyclerview=findViewById(R.id.include_recyclerview);
        mRefreshLayout=findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mRefreshLayout.setHeaderHeight(80);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the first page of the current category, replacing the
                // whole list.
                requestLoadDate(1,Pid);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the page after the current one; before any list exists, it
                // falls back to a full load.
                requestLoadMoreDate(1,Pid);
            }
        });
        mTabCollect.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tabId is filled before tabs are added, so every position has an entry. Adding
                // the first tab to an empty TabLayout selects it, so this listener also fires
                // while the tabs are being rebuilt.
                Pid=tabId.get(tab.getPosition());
                requestLoadDate(1,Pid);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first list load is started from the category reply, not from here.
        requestClassDate(1);
    }

    /**
     * Loads the category list and rebuilds the tabs from scratch, then loads the first page. On
     * failure Pid stays as it was and nothing is listed until the user refreshes.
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
                .url("https://api.sports-news.example/content/article/type/list")
                .build()
                .execute(new GenericsCallback<ZixunClassBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                        Log.e("zjy", "onError: ===="+e.getMessage());
                        Log.e("zjy", "onError: ===="+e);

                    }

                    @Override
                    public void onResponse(ZixunClassBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Old titles, ids and tabs are cleared first, so a repeated call doesn't
                        // add duplicates.
                        titles.clear();
                        tabId.clear();
                        mTabCollect.removeAllTabs();
                        // Ids are stored as strings because Pid is compared and sent as text.
                        for (int i=0;i<response.getData().size();i++){
                            titles.add(response.getData().get(i).getName());
                            tabId.add(""+response.getData().get(i).getId());
                        }
                        // With an empty category list, Pid keeps its previous value, such as
                        // "faxianid", so the load below fetches articles without a typeId.
                        if(response.getData().size()>0 ){
                            if(response.getData().size()>0){
                                Pid=""+response.getData().get(0).getId();
                            }
                        }

                        for (int j=0;j<titles.size();j++){
                            TabLayout.Tab tab = mTabCollect.newTab();
                            tab.setTag(j);
                            tab.setText(titles.get(j));

                            mTabCollect.addTab(tab);
                        }

                        requestLoadDate(1,Pid);
                    }
                });
    }

    /**
     * Loads the first page of pid and replaces the list through setAdapter. finishRefresh is
     * called when offline, on error and on response, so the refresh header is closed in each of
     * those cases.
     */
    private void requestLoadDate(int type, String pid) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            mRefreshLayout.finishRefresh();
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        Map<String, String> map = new HashMap<>();
        map.clear();
        // The unfiltered list starts at page 1 and a category at page 0. For pid "7" the body
        // carries pageNo "0", pageSize "20" and typeId "7", and the next load-more sends pageNo
        // "1".
        if(pid.equals("faxianid")){
            page=1;
            map.put("pageNo",""+page);
            map.put("pageSize" ,""+pageSize);
        }else{
            page=0;
            map.put("pageNo",""+page);
            map.put("pageSize" ,""+pageSize);
            map.put("typeId" ,pid);
        }
        // The map is sent as a JSON string body to the list endpoint, and the reply is parsed into
        // ZixunListBean.
        OkHttpUtils.postString()
                .url("https://api.sports-news.example/content/article/find/list")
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
                    public void onResponse(ZixunListBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishRefresh();
                        Log.e("zjy", "onResponse: ====="+new Gson().toJson(response));
                        // Each full load builds a new adapter, dropping any pages appended
                        // earlier.
                        setAdapter(response);
                    }
                });
    }

    private void requestLoadMoreDate(int type, String pid) {
        // Without an earlier list load, the first page is loaded instead.
        if (homeAdapter == null) {
            // The load-more footer is closed before handing over to the full load.
            mRefreshLayout.finishLoadMore();
            requestLoadDate(type, pid);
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
        // The page is advanced before the body is built, so the request asks for the page after
        // the last one requested; a failed request sets it back.
        page++;
        // Both branches send the same keys apart from typeId; unlike requestLoadDate, page is not
        // reset here.
        Map<String, String> map = new HashMap<>();
        map.clear();
        if(pid.equals("faxianid")){
            map.put("pageNo",""+page);
            map.put("pageSize" ,""+pageSize);
        }else{
            map.put("pageNo",""+page);
            map.put("pageSize" ,""+pageSize);
            map.put("typeId" ,pid);
        }
        OkHttpUtils.postString()
                .url("https://api.sports-news.example/content/article/find/list")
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
                        if (pid.equals(Pid)) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(ZixunListBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishLoadMore();
                        Log.e("zjy", "onResponse: ====="+response.getData().size());
                        // A page of a category left meanwhile is dropped. An empty page only shows
                        // a toast.
                        if (!pid.equals(Pid)) {
                            return;
                        }
                        if(response.getData().size()>0){
                            // addData appends after the current items, so the positions of earlier
                            // rows stay the same for the click handler.
                            homeAdapter.addData(response.getData());
                        }else{
                            showToastC("暂无更多数据");
                        }
                    }
                });
    }

    /**
     * Creates a fresh adapter for a full page and attaches it with a one-column grid, which lays
     * the items out as a vertical list.
     */
    private void setAdapter(ZixunListBean response){
        homeAdapter = new HomeAdapter(R.layout.kaoshi_items,response.getData());
        homeAdapter.openLoadAnimation();
        mIncludeRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 1));
        mIncludeRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mIncludeRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mIncludeRecyclerview.setAdapter(homeAdapter);
        // Child clicks come from the row view registered with addOnClickListener in convert.
        // position indexes the adapter's current data, which includes pages appended by load-more.
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(mContext, ZixunInfoActivity.class)
                        .putExtra("id",homeAdapter.getData().get(position).getId()));
            }
        });
    }

    /**
     * Binds one article per row: its title, its creation time formatted by CommonUtils.longtoDate,
     * and its cover image.
     */
    private class HomeAdapter extends BaseQuickAdapter<ZixunListBean.DataBean,HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, List<ZixunListBean.DataBean>  data) {
            super(layoutResId,data);
        }

        @Override
        protected void convert(MyHoudle houdle, ZixunListBean.DataBean item) {
            houdle.addOnClickListener(R.id.layout);
            houdle.setText(R.id.desc,item.getTitle());
            houdle.setText(R.id.time, CommonUtils.longtoDate(item.getCreateTime()));
            // The cover is cached on disk and in memory and drawn with rounded corners of radius
            // 5. cpic is shown while the image loads and when loading fails.
            Glide.with(mContext)
                    .load(item.getCoverImg())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)//设置请求的优先级
                    .transform(new GlideRoundTransform(mContext,5))
                    .placeholder(R.drawable.cpic)
                    .error(R.drawable.cpic)
                    .into((ImageView) houdle.convertView.findViewById(R.id.icon));
        }

        /**
         * Holder type named in the adapter's type parameters; it adds nothing to BaseViewHolder.
         */
        class MyHoudle extends BaseViewHolder {

            public MyHoudle(View view) {
                super(view);
            }
        }
    }
}
