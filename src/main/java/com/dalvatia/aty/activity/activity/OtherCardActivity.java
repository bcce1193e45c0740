/*
 * Shows a user profile card with a collapsing header and two tabbed lists. initView binds the
 * views and switches the toolbar icon, title and status-bar style as the app bar expands or
 * collapses. It loads the stored head image from Hawk through Glide as a dimmed background and
 * attaches a two-fragment ViewPager to the TabLayout. requestDate then fills the name from Hawk
 * and hides the sex, age and position fields. Tab labels come from titles, which only getFragments
 * fills, so the adapter must have called getFragments before getPageTitle reads an index.
 */
package com.dalvatia.aty.activity.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvatia.aty.R;
import com.dalvatia.aty.utils.StatusBarCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.hawk.Hawk;
import com.dravitro.library.base.BaseActivity;
import com.dravitro.library.utils.AppBarStateChangeListener;
import com.dravitro.library.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class OtherCardActivity extends BaseActivity {

    private AppBarLayout mActivityBarLayout;
    private TextView mActivityOtherCardName, mActivityOtherCardCity, mActivityOtherCardCompany, mActivityOtherCardPositionOne, mActivityOtherCardPositionTwo, mActivityOtherCardIntro, mActivityOtherCardYueta;
    private ImageView mActivityOtherCardImage;
    private TextView mActivityOtherCardIsrz, mActivityOtherCardSex, mActivityOtherCardAge;
    private ImageView mActivityOtherCardRzhint;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mActivityOtherCardPositionLayout;
    /**
     * Tab labels; empty until getFragments runs, and each call to getFragments appends two more.
     */
    List<String> titles = new ArrayList<>();
    private Toolbar toolbar;
    private String phone;

    @Override
    protected void initView() {
        super.initView();
        StatusBarCompat.translucentStatusBar(this, true);
        toolbar = findViewById(R.id.toolbar);
        // Back navigation closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mActivityOtherCardName = findViewById(R.id.activity_other_card_name);
        mActivityOtherCardCity = findViewById(R.id.activity_other_card_city);
        mActivityOtherCardCompany = findViewById(R.id.activity_other_card_company);
        mActivityOtherCardPositionOne = findViewById(R.id.activity_other_card_position_one);
        mActivityOtherCardPositionTwo = findViewById(R.id.activity_other_card_position_two);
        mActivityOtherCardPositionLayout = findViewById(R.id.activity_other_card_position_layout);
        mActivityOtherCardIntro = findViewById(R.id.activity_other_card_intro);
        mActivityOtherCardYueta = findViewById(R.id.activity_other_card_yueta);
        // 根据折叠状态切换标题栏样式
        mActivityBarLayout = findViewById(R.id.appbar_layout);
        // Expanded and in-between states use the white back icon, no title and white status-bar
        // mode over the image; only the fully collapsed state shows the dark title and light
        // status bar.
        mActivityBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    toolbar.setNavigationIcon(R.drawable.ic_action_bar_back_white);
                    toolbar.setTitle("");
                    toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
                    StatusBarUtil.statusBarWhiteMode((Activity) mContext);
                } else if (state == State.COLLAPSED) {
                    toolbar.setNavigationIcon(R.drawable.ic_action_bar_back);
                    toolbar.setTitle("Talent Information");
                    toolbar.setTitleTextColor(Color.parseColor("#000000"));
                    StatusBarUtil.statusBarLightMode((Activity) mContext);
                } else {
                    toolbar.setNavigationIcon(R.drawable.ic_action_bar_back_white);
                    toolbar.setTitle("");
                    StatusBarUtil.statusBarWhiteMode((Activity) mContext);
                    toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
                }
            }
        });

        // The yueta button and the certification hint start hidden; the Glide listener below still
        // restyles the button.
        mActivityOtherCardYueta.setVisibility(View.GONE);
        mActivityOtherCardRzhint = findViewById(R.id.activity_other_card_rzhint);
        mActivityOtherCardRzhint.setVisibility(View.GONE);
        mActivityOtherCardIsrz = findViewById(R.id.activity_other_card_isrz);
        // Alpha 100 of 255 leaves the badge background about 39% opaque.
        mActivityOtherCardIsrz.getBackground().setAlpha(100);
        mActivityOtherCardSex = findViewById(R.id.activity_other_card_sex);
        mActivityOtherCardAge = findViewById(R.id.activity_other_card_age);
        mActivityOtherCardImage = findViewById(R.id.activity_other_card_image);
        // The "" + prefix turns a missing UserHeadimg entry into the string "null" rather than a
        // null model.
        Glide.with(mContext)
                .load("" + Hawk.get("UserHeadimg"))
                .placeholder(new ColorDrawable(Color.parseColor("#0f3b7c")))
                .error(new ColorDrawable(Color.parseColor("#0f3b7c")))
                .dontAnimate() //是否使用动画
                .bitmapTransform(new ColorFilterTransformation(mContext, 0x99333333))
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        mActivityOtherCardYueta.setBackgroundResource(R.drawable.background_white_white);
                        mActivityOtherCardYueta.setTextColor(Color.parseColor("#003f9b"));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
                        mActivityOtherCardYueta.setBackgroundResource(R.drawable.background_banding);
                        mActivityOtherCardYueta.setTextColor(Color.parseColor("#ffffff"));
                        return false;
                    }
                })
                .into(mActivityOtherCardImage);

        mViewPager = findViewById(R.id.viewpager);
        mTabLayout = findViewById(R.id.tablayout);
        // Fixed mode spreads both tabs across the full width.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // getItem and getCount each call getFragments, so every call builds new fragments and
        // appends labels. Indexes 0 and 1 of titles still hold the same two labels, so
        // getPageTitle stays correct.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getFragments().get(position);
            }

            @Override
            public int getCount() {
                return getFragments().size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Creates one tab per page, labelled from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        // A selected tab gets a custom 20sp blue TextView; unselecting removes it, so the default
        // tab view shows again.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView text = (TextView) LayoutInflater.from(OtherCardActivity.this).inflate(R.layout.tab_layout_child_layout, null);
                text.setText(titles.get(tab.getPosition()));
                text.setTextSize(20);
                text.setTextColor(getResources().getColor(R.color.p_color_blue));
                tab.setCustomView(text);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Runs last, because requestDate writes into views bound above.
        requestDate(1);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_other_card;
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds two fresh fragments, both created with "1", and appends their labels in the same
     * order, so each label index matches its fragment index.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(OtherStateFragment.newInstance("1"));
        fragments.add(OtherPartyFragment.newInstance("1"));
        titles.add("Ta的动态");
        titles.add("Ta的评论");
        return fragments;
    }

    private void requestDate(final int type) {
        // 模拟数据
        mActivityOtherCardName.setText("" + Hawk.get("UserName"));
        mActivityOtherCardCity.setText("");
        // The badge is always shown as Certified, while sex, age and both position labels are
        // hidden.
        mActivityOtherCardIsrz.setVisibility(View.VISIBLE);
        mActivityOtherCardIsrz.setText("Certified");
        mActivityOtherCardSex.setVisibility(View.GONE);
        mActivityOtherCardAge.setVisibility(View.GONE);
        mActivityOtherCardPositionOne.setVisibility(View.GONE);
        mActivityOtherCardPositionTwo.setVisibility(View.GONE);
    }
}
