/*
 * A plain Activity whose onCreate only calls the superclass and sets no layout.
 */
package com.weltetia.newdodo.frontend.activity;

import android.app.Activity;
import android.os.Bundle;

public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
