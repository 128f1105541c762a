/*
 * Displays one notice taken from intent extras and offers a detail button only when the "link"
 * extra is not blank. Every time the screen is created, it stores the notice id as read and
 * broadcasts MainActivity.NEW_NOTICE_NUMBER so that receivers of that action can react.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.NoticeInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;

/**
 * 公告弹窗：显示内容，有链接时可查看详情，打开即标记为已读
 */
public class NoticeDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_dialog_activity);
        // When the "notice" extra is missing, the id defaults to 0, and that id is still saved as
        // read below.
        long noticeId = getIntent().getLongExtra("notice", 0);
        final String link = getIntent().getStringExtra("link");
        ((TextView) findViewById(R.id.notice_content)).setText(getIntent().getStringExtra("content"));
        View linkBtn = findViewById(R.id.notice_link);
        // A blank link hides the button, so no click can ever try to open an empty URI.
        if (StringUtils.isBlank(link)) {
            linkBtn.setVisibility(View.GONE);
        } else {
            linkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW lets the system pick an app to handle the link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }
        findViewById(R.id.notice_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 推送打开的公告可能尚未存入本地：也存为已读
        NoticeInfo notice = new NoticeInfo();
        // Only the id and the read flag are filled in on this fresh object before it is saved.
        notice.id = noticeId;
        notice.hasRead = true;
        notice.saveOrUpdate();
        // The broadcast is sent after the save, so receivers see the notice already marked as
        // read.
        sendBroadcast(new Intent(MainActivity.NEW_NOTICE_NUMBER));
    }
}
