/*
 * Activity with no title bar that calls MobclickAgent.onError on creation and uses a new
 * SimpleContainer as its entire content view.
 */
package com.mirotro.android.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

public class BookmarkEditActivity extends Activity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    
        final SimpleContainer container = new SimpleContainer(this);
        setContentView(container);
    }
}
