/*
 * Hosts the tabbed home page. init binds a six-tab ViewPager to the tab strip, and MyPagerAdapter
 * creates HomeFragment0 for the first tab and a HomeFragment1 for each of the others, passing the
 * tab title as "tag". The adapter records the fragment currently shown as primary, and
 * pull-to-refresh calls init on that fragment, so only the visible tab reloads. The toolbar opens
 * goods search and, through the host activity, a city popup whose label setBDPositionText can
 * replace. createView must run before init, because init uses the tab strip and pager that
 * createView finds.
 */
package com.weltetia.newdodo.frontend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.MainActivity;
import com.weltetia.newdodo.frontend.activity.SearchGoodsActivity;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.weltetia.newdodo.frontend.widget.PagerSlidingTabStrip;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 首页：按分类标签切换对应的商品列表fragment
 */
public class HomeFragments extends BaseFragment {
    private static final String TAG = "HomeFragment";
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    @ViewInject(R.id.refresh_view)
    private SmartRefreshLayout mRefreshLaout;
    @ViewInject(R.id.toolbar)
    private CNiaoToolBar cNiaoToolBar;
    private OkHttpHelper httpHelper = OkHttpHelper.getInstance();
    private String tag = "推荐";
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_home, container, false);
        tabs = (PagerSlidingTabStrip) inflate.findViewById(R.id.tabs);
        viewPager = (ViewPager) inflate.findViewById(R.id.pager);

        return inflate;
    }

    @Override
    public void init() {

        adapter = new MyPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);

        // Converts 4 dp to pixels for this screen; at density 2.0 that is 8 px, and the int cast
        // drops any fraction.
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // The six pages are at most five apart, so a limit of 6 on each side keeps every tab
        // fragment alive once it has been created.
        viewPager.setOffscreenPageLimit(6);
        tabs.setViewPager(viewPager);
        // Only pull-down refresh is used here; each tab pages its own list.
        mRefreshLaout.setEnableLoadMore(false);
        mRefreshLaout.autoRefresh();
        mRefreshLaout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // mCurrentFragment stays null until the ViewPager first calls setPrimaryItem. The
                // indicator is finished in the same call and does not wait for the tab's requests.
                adapter.getCurrentFragment().init();
                    mRefreshLaout.finishRefresh();
                }
        });

    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        cNiaoToolBar.setTitle("商城首页");
        cNiaoToolBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),SearchGoodsActivity.class);
                startActivity(intent);
            }
        });
        // Default city label, shown until setBDPositionText replaces it.
        cNiaoToolBar.setLeftButtonText("上海市");
        // The cast assumes the host activity is MainActivity, which provides showPopupWindow.
        cNiaoToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showPopupWindow(v);
            }
        });
    }

    public void requestImages() {
    }

    public void refData() {
    }

    public void setBDPositionText(String bdPositionText){
        cNiaoToolBar.setLeftButtonText(bdPositionText);
    }
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private BaseFragment mCurrentFragment;
        /**
         * Tab order fixes each tab's tag: positions 1 to 5 pass these titles to HomeFragment1,
         * while position 0 gets no tag.
         */
        private final String[] TITLES = {"推荐", "中餐", "西餐", "小吃", "热门", "优惠"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is in the
         * fragment manager yet, so each tab's arguments are set once, at creation.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (position == 0) {
                fragment = new HomeFragment0(); //初始化推荐容器
            }
            else {
                fragment = new HomeFragment1();
                Bundle bundle = new Bundle();
                bundle.putString("tag", TITLES[position]);
                bundle.putInt("position", position);
                fragment.setArguments(bundle);
            }

            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The ViewPager calls this when a page becomes primary, so getCurrentFragment follows
            // the visible tab. Every page from getItem is a BaseFragment, so the cast holds.
            mCurrentFragment = (BaseFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        //把当前Fragment对象暴露出去就可以了。
        public BaseFragment getCurrentFragment() {
            return mCurrentFragment;
        }
    }
}
