/*
 * Displays an XListView backed by a GrabAdapter, with pull-up loading disabled and a
 * GrabListPresenter set as the list's listener. The list is refreshed on every onResume and
 * whenever the refresh button is tapped, and each visit is reported to Umeng analytics as the page
 * "GrabOneActivity".
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.GrabAdapter;
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.GrabListPresenter;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.XListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单列表
 *
 */
public class GrabOneActivity extends BaseActivity {

    private XListView listView;
    private GrabListPresenter grabListPresenter;
    public GrabAdapter adapter;

    private Button grab_one_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grab_one_activity);

        listView = (XListView) findViewById(R.id.grab_one_list);
        adapter = new GrabAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false); // 禁止上拉

        if (grabListPresenter == null) {
            // The presenter receives this activity and the list, and is then registered as the
            // list's listener.
            grabListPresenter = new GrabListPresenter(this, listView);
        }
        listView.setXListViewListener(grabListPresenter);

        grab_one_refresh = (Button) findViewById(R.id.grab_one_refresh);
        grab_one_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listView.refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GrabOneActivity");
        MobclickAgent.onResume(this);
        // Refreshes on every return to the foreground, including the first one right after
        // onCreate.
        listView.refresh();
    }

    @Override
    public void onPause() {
        // The page end is reported before super.onPause, mirroring the page start and resume calls
        // made in onResume.
        MobclickAgent.onPageEnd("GrabOneActivity");
        MobclickAgent.onPause(this);
        super.onPause();
    }

}
