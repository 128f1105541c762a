/*
 * Lists errand orders of one kind inside a PaoTuiOrderFragment placed in the fragemnt container.
 * The kind comes from the integer "type" extra, which the titles label as new, in progress or
 * completed. Between onStart and onStop the screen listens for the REFRESH broadcast and replaces
 * the fragment with a new one each time the broadcast arrives.
 */
package com.taltanix.daijia.driver.emdaijia.view;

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

public class PaoTuiListMainActivity extends BaseActivity implements PaoTuiOrderFragment.MyListener{

    /**
     * This is the action RefreshReceiver answers. It is registered with BROADCAST_PERMISSION, so
     * only senders holding that permission get through.
     */
    public static final String REFRESH = "com.taltanix.daijia.driver.emdaijia.app.REFRESH";
    /**
     * Points to the most recently created instance of this screen, until it is destroyed.
     */
    public static PaoTuiListMainActivity instance =null;
    private TextView title;
    private FrameLayout fragment;
    public int type;
    private RefreshReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_paotui_list);
        title = (TextView) findViewById(R.id.near_order);
        instance = this;

        // A missing extra gives 0. Values other than 0, 1 or 2 leave the title text from the
        // layout.
        type = getIntent().getIntExtra("type",0);
        if(type == 0){
            title.setText("跑腿新工单");
        }else if(type ==1 ){
            title.setText("跑腿执行中订单");
        }else if(type == 2){
            title.setText("跑腿已完成订单");
        }

        setDefaultFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter(REFRESH);
        // Each onStart creates a new receiver, which pairs with the single unregister in onStop.
        registerReceiver(refreshReceiver, filter, BROADCAST_PERMISSION, null);
    }

    // Unregister in onStop to pair with the registration in onStart
    @Override
    protected void onStop() {
        unregisterReceiver(refreshReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only if it still points here, so a newer instance that was
        // created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    }

    /**
     * This discards the current fragment and its state and shows a new one for the same type,
     * exactly as setDefaultFragment does at creation.
     */
    public void onRefresh(){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        nearFragment = PaoTuiOrderFragment.newInstance(type);
        transaction.replace(R.id.fragemnt, nearFragment);
        transaction.commit();
    }

    private void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        nearFragment = PaoTuiOrderFragment.newInstance(type);
        transaction.replace(R.id.fragemnt, nearFragment);
        transaction.commit();
    }

    /**
     * 返回按钮
     */
    @Override
    public void backAction(View v) {
        finish();
    }

    /**
     * Holds the fragment most recently added by onRefresh or setDefaultFragment.
     */
    Fragment nearFragment;

    /**
     * This is the PaoTuiOrderFragment.MyListener callback, and this screen does nothing with the
     * code or number it receives.
     */
    @Override
    public void showNotify(int code, int number) {

    }

    public void setChecked(int checkId) {

    }
}
