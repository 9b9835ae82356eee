/*
 * Hosts a TagsFragment in R.id.tags_content; the fragment reads its arguments from this activity's
 * intent.
 */
package com.weltetia.newdodo.frontend.activity;

import android.os.Bundle;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.fragment.TagsFragment;

/**
 * 分类商品界面：承载TagsFragment，其从本界面的Intent读取position / tag / title。
 */
public class TagsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tags_content, new TagsFragment())
                    .commit();
        }
    }
}
