/*
 * Shows a dialog-style screen whose title and body come from the launching intent's "title" and
 * "content" extras, and closes it when the OK button is tapped.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;

/**
 * 工单通知弹窗（收回、销单）：标题和内容，确定后关闭
 */
public class NewWorkTips extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_work_tips);
        ((TextView) findViewById(R.id.tips_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tips_content)).setText(getIntent().getStringExtra("content"));
        findViewById(R.id.tips_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing only closes this screen; no result is set and nothing is saved.
                finish();
            }
        });
    }
}
