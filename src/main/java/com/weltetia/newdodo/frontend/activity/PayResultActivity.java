/*
 * Shows the pay-result layout, and its empty onBackPressed override makes the back button do
 * nothing.
 */
package com.weltetia.newdodo.frontend.activity;

import android.os.Bundle;

import com.weltetia.newdodo.frontend.R;

public class PayResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
    }

    @Override
    public void onBackPressed() {

    }
}
