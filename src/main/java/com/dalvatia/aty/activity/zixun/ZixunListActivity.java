/*
 * Lists news items in a pull-to-refresh list that loads more pages on demand. initView wires
 * refresh to requestLoadDate, which asks for the first page and builds a new HomeAdapter through
 * setAdapter, and wires load-more to requestLoadMoreDate, which appends the next page to that
 * adapter. The page counter is shared by both: a refresh resets it to 1, and each load-more moves
 * it forward and steps back on failure. Tapping an item's layout takes an id from the item's URL
 * and opens NewZixunInfoActivity with it.
 */
package com.dalvatia.aty.activity.zixun;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatia.aty.R;
import com.dalvatia.aty.bean.ZixunNewBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravitro.library.base.BaseActivity;
import com.dravitro.library.net.JsonGenericsSerializator;
import com.dravitro.library.net.OkHttpUtils;
import com.dravitro.library.net.callback.GenericsCallback;
import com.dravitro.library.utils.ConmonUtil;
import com.dravitro.library.utils.GlideRoundTransform;

import java.util.List;

import okhttp3.Call;

public class ZixunListActivity extends BaseActivity  {


    private RecyclerView mIncludeRecyclerview;
    private HomeAdapter homeAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private String Pid="faxianid";
    /**
     * Page number last requested; it stays 0 until the first load sets it to 1.
     */
    private int page = 0;
    private int pageSize = 20;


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
        mIncludeRecyclerview = findViewById(R.id.include_recyclerview);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mRefreshLayout.setHeaderHeight(80);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestLoadDate(1);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore( RefreshLayout refreshLayout) {
                requestLoadMoreDate(1);
            }
        });
        // The first load runs at once with a progress dialog; later refreshes go through the same
        // path.
        requestLoadDate(1);
    }



    /**
     * Each call, including a pull-to-refresh, replaces the whole list through setAdapter rather
     * than adding to it.
     */
    private void requestLoadDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            // The refresh header is closed even on this early return, so a pull without a
            // connection does not leave it spinning.
            mRefreshLayout.finishRefresh();
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // the first page is requested here, so loading more continues from page 2
        page = 1;
        OkHttpUtils.get()
                .url("http://api.tianapi.com/tiyu/index?key=YOUR_TIANAPI_KEY&num=10&page=1")
                .build()
                .execute(new GenericsCallback<ZixunNewBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                        // The header is closed on failure as well as on success, so a failed
                        // refresh ends the same way as a good one.
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onResponse(ZixunNewBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishRefresh();
                        Log.e("zjy", "onResponse: ====="+new Gson().toJson(bean));
                        // A new adapter replaces any earlier one, so after a refresh, load-more
                        // appends to the fresh list starting again from page 2.
                        setAdapter(bean);
                    }
                });
    }
    /**
     * page is advanced before the request goes out and set back when it fails, so the next
     * load-more asks for the same page again. Without a list yet, it loads the first page instead.
     */
    private void requestLoadMoreDate(final int type) {
        if (homeAdapter == null) {
            // The footer is closed before the first-page load runs, because that load only closes
            // the refresh header.
            mRefreshLayout.finishLoadMore();
            requestLoadDate(type);
            return;
        }
        page++;
        OkHttpUtils.get()
                .url("http://api.tianapi.com/tiyu/index?key=YOUR_TIANAPI_KEY&num=10&page="+page)
                .build()
                .execute(new GenericsCallback<ZixunNewBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("暂无数据，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishLoadMore();
                        page--;
                    }

                    @Override
                    public void onResponse(ZixunNewBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        mRefreshLayout.finishLoadMore();
                        // An empty page leaves the list unchanged but keeps the incremented
                        // counter, e.g. if page 3 comes back empty, the next load-more asks for
                        // page 4.
                        if (bean.getNewslist().size() > 0) {
                            homeAdapter.addData(bean.getNewslist());
                        }else{
                            showToastC("暂无更多数据");
                        }
                    }
                });
    }

    private void setAdapter(ZixunNewBean bean) {
        // The list from the response becomes the adapter's data; a GridLayoutManager with a span
        // count of 1 lays the rows out as a single column.
        homeAdapter = new HomeAdapter(R.layout.kaoshi_items, bean.getNewslist());
        homeAdapter.openLoadAnimation();
        mIncludeRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 1));//设置网格的属性
        mIncludeRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mIncludeRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mIncludeRecyclerview.setAdapter(homeAdapter);
        // The click listener is attached on each call to setAdapter, together with the new
        // adapter, so it always reads from the current list.
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String str=homeAdapter.getData().get(position).getUrl();
                // The id is the text between the last "/" and the last ".html", e.g. a URL ending
                // in "/abc123.html" gives "abc123"; substring needs both markers present, with the
                // slash before ".html".
                String id=str.substring(str.lastIndexOf("/") + 1,str.lastIndexOf(".html"));
                Log.e("zjy", "onItemChildClick: ==="+id );
                startActivity(new Intent(mContext,NewZixunInfoActivity.class).putExtra("id", id));
            }
        });
    }
    /**
     * Binds each news entry to a row from kaoshi_items, using the entry's title, time and picture
     * address; only R.id.layout is registered for child clicks, and those clicks reach the
     * listener set in setAdapter.
     */
    private class HomeAdapter extends BaseQuickAdapter<ZixunNewBean.NewslistBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, List<ZixunNewBean.NewslistBean> data) {
            super(layoutResId, data);
        }

        /**
         * Runs for each bound row. The thumbnail is loaded with Glide using memory caching and
         * full disk caching, high priority and a rounded transform of 5, with the same drawable as
         * both placeholder and error image.
         */
        @Override
        protected void convert(MyHoudle helper, ZixunNewBean.NewslistBean item) {
            helper.addOnClickListener(R.id.layout);
            helper.setText(R.id.desc,item.getTitle());
            helper.setText(R.id.time,item.getCtime());
            //加载图片，默认缓存起来
            Glide.with(mContext)
                    //加载网络图片
                    .load(item.getPicUrl())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)//设置优先级
                    //设置转换
                    .transform(new GlideRoundTransform(mContext,5))
                    //加载中显示的图片
                    .placeholder(R.drawable.cpic)
                    //加载失败显示的图片
                    .error(R.drawable.cpic)
                    //加载到
                    .into((ImageView) helper.convertView.findViewById(R.id.icon));
        }

        /**
         * MyHoudle adds nothing to BaseViewHolder; it serves as the holder type argument of
         * HomeAdapter.
         */
        class MyHoudle extends BaseViewHolder {
            public MyHoudle(View itemView) {
                super(itemView);
            }
        }
    }



}
