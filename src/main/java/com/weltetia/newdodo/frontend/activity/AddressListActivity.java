/*
 * Shows the signed-in user's shipping addresses in a RecyclerView, fetched from the server with
 * the user's name and token, and lets the user add, edit, delete or choose a default. Every path
 * that can change the list (coming back from the add or edit screen, or a successful delete) calls
 * initAddress again, so the list is always fetched fresh rather than patched locally. showAddress
 * builds the adapter and its row callbacks only on the first load and afterwards only swaps the
 * data. Choosing a default stores the address on the application's user object and closes the
 * screen, either at once or after a server update, depending on the username length.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.adapter.AddressAdapter;
import com.weltetia.newdodo.frontend.adapter.decoration.DividerItemDecoration;
import com.weltetia.newdodo.frontend.bean.Address;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.msg.BaseRespMsg;
import com.weltetia.newdodo.frontend.utils.JSONUtil;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.okhttp.Response;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressListActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private CNiaoToolBar mToolBar;

    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerview;

    @ViewInject(R.id.btn_to_add_address)
    private Button addAddress;

    private AddressAdapter mAdapter;

    /**
     * Shared OkHttpHelper singleton; each request below passes a SpotsCallBack bound to this
     * activity.
     */
    private OkHttpHelper mHttpHelper = OkHttpHelper.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        // Injection must follow setContentView, because the @ViewInject fields are looked up in
        // the inflated layout; initToolbar and the listener below would otherwise see null fields.
        ViewUtils.inject(this);
        initToolbar();
        initAddress();
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAddActivity();
            }
        });

    }

    /**
     * Back navigation finishes with RESULT_OK and a tabIndex extra of 2 instead of a plain finish,
     * so the launching screen can read which tab to show.
     */
    private void initToolbar() {
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("tabIndex", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Opens AddressAddActivity in create mode; request code 0 is shared with the edit path, and
     * onActivityResult does not tell them apart.
     */
    private void toAddActivity() {
        Intent intent = new Intent(AddressListActivity.this, AddressAddActivity.class);
        intent.putExtra("title", "新增收货地址");
        intent.putExtra("action", "create");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any result, including a cancelled add or edit, because neither requestCode
        // nor resultCode is checked.
        initAddress();
    }

    /**
     * 初始化地址信息
     */
    private void initAddress() {
        Map<String, Object> params = new HashMap<>(1);
        // getUser_2 is dereferenced without a null check, so this screen needs a signed-in user
        // before it is opened.
        params.put("user_id", FrontendApplication.getInstance().getUser_2().getUsername());
        params.put("token", FrontendApplication.getInstance().getToken());
        // SpotsCallBack delivers the response already parsed as List<Address>; success goes to
        // showAddress, while failure only shows a toast and leaves the current rows on screen.
        mHttpHelper.get("http://203.0.113.1:88/api/listaddrs", params,
                new SpotsCallBack<List<Address>>(AddressListActivity.this) {
                    @Override
                    public void onSuccess(Response response, List<Address> addresses) {
                        AddressListActivity.this.showAddress(addresses);
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        ToastUtils.show(AddressListActivity.this, "获取数据失败");
                    }
                });
    }

    private void showAddress(List<Address> addresses) {
        // Sorts the received list in place using Address's own compareTo ordering before it
        // reaches the adapter.
        Collections.sort(addresses);
        // On the first load the adapter is created and the RecyclerView is set up once; adding the
        // divider decoration on every reload would stack dividers, so later loads go through
        // refreshData instead.
        if (mAdapter == null) {
            mAdapter = new AddressAdapter(AddressListActivity.this, addresses, new AddressAdapter.AddressLisneter() {
                @Override
                public void setDefault(Address address) {
                    // If the username is longer than six characters, the default is saved on the
                    // server through updateAddress, which sets the local address and closes the
                    // screen only after status 1; otherwise the address is set only locally and
                    // the screen closes at once.
                    if (FrontendApplication.getInstance().getUser_2().getUsername().length() > 6)
                        updateAddress(address, true);
                    else {
                        FrontendApplication.getInstance().getUser_2().setAddress(address);
                        // The finally block runs even when the sleep is interrupted, so the
                        // activity finishes on both paths.
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            return;
                        } finally {
                            AddressListActivity.this.finish();
                        }
                    }
                }

                @Override
                public void editAddress(Address address) {
                    toEditAddressActivity(address);
                }

                @Override
                public void delAddress(Address address) {
                    delWebAddress(address);
                }
            });
            mRecyclerview.setAdapter(mAdapter);
            mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerview.setItemAnimator(new DefaultItemAnimator());
            mRecyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        } else {
            // Reuses the existing adapter with the new, sorted list and sets the same instance on
            // the view again.
            mAdapter.refreshData(addresses);
            mRecyclerview.setAdapter(mAdapter);
        }
    }

    /**
     * Deletes by addr_id. On status 1 it clears the user's stored address if the deleted one was
     * the default, so no stale default is kept, then fetches the list again; any other status
     * changes nothing.
     */
    private void delWebAddress(final Address address) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("user_id", FrontendApplication.getInstance().getUser_2().getUsername());
        params.put("token", FrontendApplication.getInstance().getToken());
        params.put("addr_id", address.getId());
        mHttpHelper.post("http://203.0.113.1:88/api/deladdr", params,
                new SpotsCallBack<BaseRespMsg>(AddressListActivity.this) {
                    @Override
                    public void onSuccess(Response response, BaseRespMsg msg) {
                        if (msg.getStatus() == 1) {
                            if (address.getIsDefault())
                                FrontendApplication.getInstance().getUser_2().setAddress(null);
                            initAddress();
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        // On a failed request the rows are redrawn from the adapter's unchanged
                        // data.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }


    private void toEditAddressActivity(Address address) {
        Intent intent = new Intent(AddressListActivity.this, AddressAddActivity.class);
        // The whole Address goes in as an extra, which putExtra accepts only for Serializable or
        // Parcelable objects; the "edit" action tells AddressAddActivity to prefill from it.
        intent.putExtra("address", address);
        intent.putExtra("title", "编辑收货地址");
        intent.putExtra("action", "edit");
        AddressListActivity.this.startActivityForResult(intent, 0);
    }

    /**
     * Sends the full address as JSON under "entity". The isDefault argument can only turn the flag
     * on: passing false leaves the address's existing flag untouched, and a null Boolean would
     * throw when unboxed.
     */
    public void updateAddress(final Address address, Boolean isDefault) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("user_id", FrontendApplication.getInstance().getUser_2().getUsername());
        params.put("token", FrontendApplication.getInstance().getToken());

        if (isDefault) {
            address.setIsDefault(isDefault);
        }

        params.put("entity", JSONUtil.toJSON(address));
        mHttpHelper.post("http://203.0.113.1:88/api/editaddr", params,
                new SpotsCallBack<BaseRespMsg>(AddressListActivity.this) {
                    @Override
                    public void onSuccess(Response response, BaseRespMsg msg) {
                        // Only status 1 counts as success; any other status leaves the screen open
                        // and shows nothing.
                        if (msg.getStatus() == 1) {
                            FrontendApplication.getInstance().getUser_2().setAddress(address);
                            try {
                                Thread.sleep(200L);
                            } catch (InterruptedException e) {
                                return;
                            } finally {
                                AddressListActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
}
