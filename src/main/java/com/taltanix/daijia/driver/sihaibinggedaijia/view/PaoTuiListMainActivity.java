/*
 * Hosts one PaoTuiOrderFragment listing errand orders of the type passed in the intent's "type"
 * extra (0 new, 1 in progress, 2 completed), with a matching title. Any other value leaves the
 * title as set in the layout while still building a fragment for that type. While the activity is
 * started, a REFRESH broadcast replaces the fragment with a fresh instance for the same type. The
 * static instance field points at the most recently created activity.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.fragment.PaoTuiOrderFragment;

/**
 * 跑腿主页
 */
public class PaoTuiListMainActivity extends BaseActivity implements PaoTuiOrderFragment.MyListener{
    private TextView title;
    Fragment nearFragment;
    /**
     * Set on every onCreate, so it points at the most recently created instance, and cleared
     * when that instance is destroyed.
     */
    public static PaoTuiListMainActivity instance = null;
    private FrameLayout fragment;
    /**
     * Read once in onCreate and reused by every fragment rebuild, so a refresh never switches the
     * list type.
     */
    public int type;//0为新订单 1是执行中订单 2已完成订单
    public static final String REFRESH = "com.taltanix.daijia.driver.sihaibinggedaijia.app.REFRESH";
    private RefreshReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_paotui_list);
        title = (TextView) this.findViewById(R.id.near_order);
        instance = this;
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            title.setText("跑腿新工单");
        } else if (type == 1) {
            title.setText("跑腿执行中订单");
        } else if (type == 2) {
            title.setText("跑腿已完成订单");
        }
        setDefaultFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshReceiver = new RefreshReceiver();
        IntentFilter refreshReceiverFilter = new IntentFilter(REFRESH);
        // Only senders holding BROADCAST_PERMISSION are accepted. Because the receiver lives from
        // onStart to onStop, broadcasts sent while the screen is stopped are missed and do not
        // refresh it on return.
        registerReceiver(refreshReceiver, refreshReceiverFilter, BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points at this activity, so destroying an older instance does
        // not wipe a newer instance's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    /**
     * Builds a new fragment and replaces the current one, so the list restarts from scratch rather
     * than reloading in place.
     */
    public void onRefresh() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        nearFragment = PaoTuiOrderFragment.newInstance(type);
        transaction.replace(R.id.fragemnt, nearFragment);
        transaction.commit();
    }


    //设置默认的
    private void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        nearFragment = PaoTuiOrderFragment.newInstance(type);
        transaction.replace(R.id.fragemnt, nearFragment);
        transaction.commit();
    }

    @Override
    public void showNotify(int type, int arg) {

    }

    public void setChecked(int id) {

    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Registered without a handler, so this runs on the main thread and can commit the
            // fragment transaction directly.
            onRefresh();
        }
    }

    @Override
    public void backAction(View v) {
        finish();
    }

}
