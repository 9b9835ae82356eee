/*
 * Overrides only the onCreate variant that also takes a PersistableBundle, passing both bundles to
 * the superclass without setting a layout.
 */
package com.weltetia.newdodo.frontend.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

public class SingleWareDetailActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
