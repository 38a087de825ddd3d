/*
 * Shows the school notices by hosting a SchoolMessageFragment under the shared title bar.
 */
package com.seldevex.mhsg.activity.home;

import android.view.View;

import com.seldevex.mhsg.BaseFragmentActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.fragment.SchoolMessageFragment;

/**
 * 幼儿园通知
 */
public class NoticeActivity extends BaseFragmentActivity {
    private String TAG = "幼儿园通知";

    @Override
    protected void setContentView() {
        View view = View.inflate(this, R.layout.activity_notice, null);
        setTitle(TAG);
        setView(view);
        // Runs after setView, because the fragment container is part of the layout just placed in
        // the content frame.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.notice_content, new SchoolMessageFragment())
                .commit();
    }
}
