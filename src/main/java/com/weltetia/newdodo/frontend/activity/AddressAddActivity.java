/*
 * Lets the user fill in consignee, phone, full address and a default flag, then posts the address
 * to the server as a create or an edit, depending on the "action" extra. onCreate decides the mode
 * and, when editing, fills the form from the passed address. saveAddress validates the fields,
 * copies them into that same Address object and sends it with the user's name and token. On status
 * 1 it ends with RESULT_OK so that the calling list can reload.
 */
package com.weltetia.newdodo.frontend.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.bean.Address;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.weltetia.newdodo.frontend.msg.BaseRespMsg;
import com.weltetia.newdodo.frontend.utils.JSONUtil;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.weltetia.newdodo.frontend.widget.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增 / 编辑收货地址。AddressListActivity passes "title", "action" (create or edit) and, for
 * edit, the "address" to change; a saved address ends the screen with RESULT_OK.
 */
public class AddressAddActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private CNiaoToolBar mToolBar;

    @ViewInject(R.id.edittxt_consignee)
    private ClearEditText mEditConsignee;

    @ViewInject(R.id.edittxt_phone)
    private ClearEditText mEditPhone;

    @ViewInject(R.id.edittxt_add)
    private ClearEditText mEditAddr;

    @ViewInject(R.id.checkbox_default)
    private CheckBox mCheckDefault;

    private OkHttpHelper mHttpHelper = OkHttpHelper.getInstance();

    /**
     * "edit" selects edit mode; any other value, including a missing extra, means create.
     */
    private String action;

    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        ViewUtils.inject(this);

        action = getIntent().getStringExtra("action");
        initToolBar();

        // Putting the constant first keeps a null action from throwing and treats it as create. In
        // edit mode the intent must carry the "address", since its fields are read at once.
        if ("edit".equals(action)) {
            address = (Address) getIntent().getSerializableExtra("address");
            mEditConsignee.setText(address.getName());
            mEditPhone.setText(address.getPhone());
            mEditAddr.setText(address.getFullAddr());
            mCheckDefault.setChecked(address.getIsDefault());
        } else {
            // A fresh Address, so a create sends only the fields the form sets.
            address = new Address();
        }
    }

    private void initToolBar() {
        mToolBar.setTitle(getIntent().getStringExtra("title"));
        mToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_save)
    public void saveAddress(View view) {
        // Fields are checked in form order, and the first empty one stops the save with a hint;
        // trimming makes a value of only spaces count as empty.
        String consignee = mEditConsignee.getText().toString().trim();
        if (TextUtils.isEmpty(consignee)) {
            ToastUtils.show(this, "请输入收货人姓名");
            return;
        }

        String phone = mEditPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入联系电话");
            return;
        }

        String addr = mEditAddr.getText().toString().trim();
        if (TextUtils.isEmpty(addr)) {
            ToastUtils.show(this, "请输入详细地址");
            return;
        }

        // The form values are written into the held Address, so in edit mode every other field it
        // came with is sent unchanged to editaddr.
        address.setName(consignee);
        address.setPhone(phone);
        address.setFullAddr(addr);
        address.setIsDefault(mCheckDefault.isChecked());

        Map<String, Object> params = new HashMap<>(3);
        // Needs a logged-in user, since the username and token are read from the application
        // object.
        params.put("user_id", FrontendApplication.getInstance().getUser_2().getUsername());
        params.put("token", FrontendApplication.getInstance().getToken());
        params.put("entity", JSONUtil.toJSON(address));

        String url = "edit".equals(action) ? "http://203.0.113.1:88/api/editaddr" : "http://203.0.113.1:88/api/addaddr";
        mHttpHelper.post(url, params, new SpotsCallBack<BaseRespMsg>(this) {
            @Override
            public void onSuccess(Response response, BaseRespMsg msg) {
                // Any other status leaves the screen open with the form as it is.
                if (msg.getStatus() == 1) {
                    // As AddressListActivity does for its default address.
                    if (address.getIsDefault())
                        FrontendApplication.getInstance().getUser_2().setAddress(address);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }
}
