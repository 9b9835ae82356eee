/*
 * Shows the cart tab. init sets up a vertical list with dividers, and refData builds a fresh
 * WareOrderAdapter over CartProvider's current lines, then writes the total from that adapter.
 * refData runs when the view is created and again each time the fragment is shown after being
 * hidden, so both the list and the total reflect the provider at that moment.
 */
package com.weltetia.newdodo.frontend.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.adapter.WareOrderAdapter;
import com.weltetia.newdodo.frontend.adapter.decoration.DividerItemDecoration;
import com.weltetia.newdodo.frontend.utils.CartProvider;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 购物车：列出CartProvider中的商品及合计金额
 */
public class CartFragment extends BaseFragment {

    @ViewInject(R.id.toolbar)
    private CNiaoToolBar mToolBar;

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.txt_total)
    private TextView mTextTotal;

    /**
     * Replaced on every refData call.
     */
    private WareOrderAdapter mAdapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Runs after injection, since it uses mRecyclerView and mTextTotal.
        refData();
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        mToolBar.setTitle("购物车");
    }

    /**
     * Reads the cart again and shows its lines and total.
     */
    public void refData() {
        // Each refresh sets a new adapter in place of the old one, so the list is fully rebound
        // and no change notifications are needed.
        mAdapter = new WareOrderAdapter(getActivity(), CartProvider.getInstance().getAll());
        mRecyclerView.setAdapter(mAdapter);
        // Built from the adapter's getTotalPrice; a total of 25.5 shows as 合计：¥25.5.
        mTextTotal.setText("合计：¥" + mAdapter.getTotalPrice());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The cart may have changed while another tab was shown.
        if (!hidden) {
            // onHiddenChanged fires only when an existing fragment is shown or hidden, not when it
            // is first created, so init covers the first display.
            refData();
        }
    }
}
