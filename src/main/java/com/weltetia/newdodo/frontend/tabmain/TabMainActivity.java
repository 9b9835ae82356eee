/*
 * Specialises MainActivity's tab host. It supplies HomeFragments as the home tab, picks the first
 * tab from the launching intent, and reloads the home tab's pages when the city changes.
 */
package com.weltetia.newdodo.frontend.tabmain;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.weltetia.newdodo.frontend.activity.MainActivity;
import com.weltetia.newdodo.frontend.fragment.BaseFragment;
import com.weltetia.newdodo.frontend.fragment.HomeFragments;

/**
 * 启动界面：首页为按分类标签切换的HomeFragments，其余标签同MainActivity。
 * The "tabIndex" extra selects the tab shown first.
 */
public class TabMainActivity extends MainActivity {

    /**
     * tabIndex arrives as the String "0" (MyOrderActivity, PaySuccessActivity) or as an int.
     * Without it the home tab is shown.
     */
    @Override
    protected int getFirstTab() {
        Bundle extras = getIntent().getExtras();
        Object tabIndex = extras == null ? null : extras.get("tabIndex");
        if (tabIndex instanceof String) {
            // parseInt("0") gives tab 0; text that is not a whole number throws
            // NumberFormatException here.
            return Integer.parseInt((String) tabIndex);
        }
        if (tabIndex instanceof Integer) {
            // The Integer is unboxed. Any other type, a Long for example, falls through to the
            // home tab.
            return (Integer) tabIndex;
        }
        return TAB_HOME;
    }

    @Override
    protected BaseFragment createHomeFragment() {
        return new HomeFragments();
    }

    @Override
    protected void onCityChanged(BaseFragment home, String cityName) {
        // The cast relies on createHomeFragment having made home, and here that is always a
        // HomeFragments.
        HomeFragments homeFragments = (HomeFragments) home;
        homeFragments.setBDPositionText(cityName);
        // The goods live in the tab pages: every page created so far loads again for the new city.
        for (Fragment page : homeFragments.getChildFragmentManager().getFragments()) {
            // The instanceof check skips fragments of other types and any null entries in the
            // list.
            if (page instanceof BaseFragment) {
                ((BaseFragment) page).init();
            }
        }
    }

    /**
     * 切换到购物车
     */
    public void toCarFragment() {
        // The cart tab index TAB_CART comes from MainActivity and is switched through its
        // selectTab.
        selectTab(TAB_CART);
    }
}
