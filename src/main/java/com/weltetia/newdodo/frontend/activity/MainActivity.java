/*
 * Hosts five tabs driven by a RadioGroup. Checking a radio button, by the user or through
 * selectTab, maps its id to a tab index, and showTab hides the current fragment and shows or
 * creates the chosen one. mFragments keeps the fragments by index, and mCurrentFragment names the
 * visible one. Subclasses can change the first tab, the home fragment and the city handling. The
 * city popup writes a new city code into FrontendApplication and reloads the home tab, and
 * activity results are passed on to the shown tab.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.fragment.BaseFragment;
import com.weltetia.newdodo.frontend.fragment.CartFragment;
import com.weltetia.newdodo.frontend.fragment.HomeFragment;
import com.weltetia.newdodo.frontend.fragment.HotFragment;
import com.weltetia.newdodo.frontend.fragment.MessageFragment;
import com.weltetia.newdodo.frontend.fragment.MineFragment;
import com.weltetia.newdodo.frontend.widget.MyPopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主界面：底部标签 首页 / 热卖 / 文章 / 购物车 / 我的。
 * Each tab's fragment is created on its first selection and afterwards only hidden and shown.
 */
public class MainActivity extends BaseActivity {

    /**
     * Tab indexes, used both into TAB_IDS and into mFragments; they must stay in the order of
     * TAB_IDS.
     */
    protected static final int TAB_HOME = 0;
    protected static final int TAB_HOT = 1;
    protected static final int TAB_MESSAGE = 2;
    protected static final int TAB_CART = 3;
    protected static final int TAB_MINE = 4;

    /**
     * Radio button of each tab, in tab order.
     */
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_hot, R.id.rb_message, R.id.rb_cart, R.id.rb_mine};

    @ViewInject(R.id.rg_tabs)
    private RadioGroup mTabs;

    /**
     * Null until a tab is first shown; each slot is filled once and never cleared.
     */
    private BaseFragment[] mFragments = new BaseFragment[TAB_IDS.length];

    private BaseFragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);

        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id not in TAB_IDS, such as -1 when the group is cleared, matches no index and
                // changes nothing.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // Checking the first tab fires the listener above, which creates and shows its fragment,
        // so the listener must be set before this call.
        selectTab(getFirstTab());
    }

    /**
     * The tab shown when the screen opens.
     */
    protected int getFirstTab() {
        return TAB_HOME;
    }

    /**
     * Checks the tab's radio button, which shows its fragment.
     */
    protected void selectTab(int index) {
        mTabs.check(TAB_IDS[index]);
    }

    private void showTab(int index) {
        // RadioGroup.check() reports the checked tab twice.
        if (mFragments[index] != null && mFragments[index] == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (mFragments[index] == null) {
            mFragments[index] = createFragment(index);
            transaction.add(R.id.realtabcontent, mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        // commitNow applies the change at once, so the fragment is added before mCurrentFragment
        // points at it and the next showTab sees it already there. For example, first selecting
        // TAB_CART hides the home fragment, adds a new CartFragment and stores it at index 3;
        // selecting it again later only shows it.
        transaction.commitNow();
        mCurrentFragment = mFragments[index];
    }

    private BaseFragment createFragment(int index) {
        switch (index) {
            case TAB_HOME:
                return createHomeFragment();
            case TAB_HOT:
                return new HotFragment();
            case TAB_MESSAGE:
                return new MessageFragment();
            case TAB_CART:
                return new CartFragment();
            // TAB_MINE and any other index fall through to MineFragment.
            default:
                return new MineFragment();
        }
    }

    /**
     * The fragment of the home tab.
     */
    protected BaseFragment createHomeFragment() {
        return new HomeFragment();
    }

    /**
     * Shows the home fragment's city for cityName and reloads it for the city code already set.
     */
    protected void onCityChanged(BaseFragment home, String cityName) {
        // The cast needs the home tab's fragment to be a HomeFragment; a subclass whose
        // createHomeFragment returns another type must override this method too.
        HomeFragment homeFragment = (HomeFragment) home;
        homeFragment.setBDPositionText(cityName);
        // Banners, hot articles, tags and goods again, all read the new city code.
        homeFragment.requestImages();
    }

    /**
     * 城市选择：弹出城市列表，选中后切换城市编码并刷新首页
     */
    public void showPopupWindow(View v) {
        // Parallel arrays: the name and code at the same position belong to one city, so both
        // arrays must have the same length and order.
        final String[] cityNames = getResources().getStringArray(R.array.city_names);
        final String[] cityCodes = getResources().getStringArray(R.array.city_codes);

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityNames));

        final MyPopupWindow popupWindow = new MyPopupWindow(this);
        popupWindow.setContentView(listView);
        // 120 dp converted to pixels for this screen, e.g. 240 px at density 2.0.
        popupWindow.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                getResources().getDisplayMetrics()));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The code is set before onCityChanged because the home fragment's reload reads it
                // from the application object.
                FrontendApplication.getInstance().setCityCode(cityCodes[position]);
                onCityChanged(mFragments[TAB_HOME], cityNames[position]);
            }
        });

        popupWindow.showAsDropDown(v);
    }

    /**
     * Screens the tabs start through the activity (settings, goods detail) answer here; the shown
     * tab gets the result too, e.g. MineFragment shows the user again after a logout.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started by a fragment itself carry its index in the high bits and were
        // delivered to it by super.
        if ((requestCode >> 16) == 0 && mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
