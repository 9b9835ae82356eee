/*
 * Shows a static layout under a titled toolbar; tapping the toolbar's image closes the screen, and
 * nothing is loaded from the server.
 */
package com.weltetia.newdodo.frontend.activity;

import android.os.Bundle;
import android.view.View;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.widget.CNiaoToolBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的提现
 */
public class MyAgentMessageActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private CNiaoToolBar mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_agent_message);
        // Injection must follow setContentView, since the annotated toolbar is looked up in that
        // layout.
        ViewUtils.inject(this);

        mToolBar.setTitle("我的提现");
        mToolBar.setImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
