/*
 * Rebuilds the home workbench whenever refresh runs. It shows the driver's name and online state,
 * order counts from the local database and one tappable entry per feature. Errand entries appear
 * only when the driver's job type contains the errand type, and the work-car entry only when
 * workCar is set. refresh runs on resume and on any matching broadcast while resumed, because the
 * receiver is registered in onResume and removed in onPause. The new-plus-executing total goes to
 * MainActivity through setWorkNum.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.receiver.PushReceiver;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.BaseActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.GrabOneActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.MainActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.MiddleWaitActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderArriveActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderMakeupActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderNewActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderSettleActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderWaitActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.PaoTuiFlow;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.PaoTuiListMainActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.ShenbuSettleActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.WorkCarLine;

import java.util.List;

/**
 * 工作台：司机状态、工单数量和各业务入口
 */
public class WorkFragment extends Fragment {
    public interface MyListener {
        void refresh();
    }

    private TextView nameTx;
    private TextView statusTx;
    private LinearLayout entries;

    /**
     * Ignores the intent's content; any matching broadcast triggers a full rebuild.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_fragment, container, false);
        nameTx = (TextView) view.findViewById(R.id.work_driver_name);
        statusTx = (TextView) view.findViewById(R.id.work_driver_status);
        entries = (LinearLayout) view.findViewById(R.id.work_entries);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(PushReceiver.ACTION_REFRESH_HOME);
        // Also listens for an action named after this class, so other code can request a refresh
        // under that name.
        filter.addAction(WorkFragment.class.getName());
        // Only senders holding BROADCAST_PERMISSION are delivered, and the matching unregister in
        // onPause keeps the receiver alive only while the fragment is resumed.
        getActivity().registerReceiver(refreshReceiver, filter, BaseActivity.BROADCAST_PERMISSION, null);
        refresh();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    //按司机信息重建工作台
    public void refresh() {
        // refresh is public and driven by broadcasts, so it may be called while no view exists; it
        // returns early then.
        if (getView() == null) {
            return;
        }
        DriverApp app = DriverApp.getInstance();
        DriverInfo driver = app.getDriverInfo();
        long driverId = app.getDriverId();
        nameTx.setText(driver == null ? "" : driver.name);
        // Any non-zero status counts as online. A missing driver shows a blank name and 离线.
        statusTx.setText(driver != null && driver.status != 0 ? "在线" : "离线");

        long newCount = OrderInfo.countNewTask(driverId);
        long excuteCount = OrderInfo.countExcuteTask(driverId);
        long finishCount = OrderInfo.countFinishTask(driverId);
        // Clears old entries first so that repeated refreshes do not stack duplicates.
        entries.removeAllViews();
        addEntry("新工单  " + newCount, open(OrderNewActivity.class));
        addEntry("抢单", open(GrabOneActivity.class));
        addEntry("执行中  " + excuteCount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExcuteOrder();
            }
        });
        addEntry("已完成  " + finishCount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the statistics tab by simulating a click on the activity's tab view,
                // so the host layout must contain statistics_lay.
                getActivity().findViewById(R.id.statistics_lay).performClick(); // 统计页列出已完成的订单
            }
        });
        // The job type is matched by substring, so any driverJobType string containing TYPE_PAOTUI
        // qualifies.
        if (driver != null && driver.driverJobType != null && driver.driverJobType.contains(OrderInfo.TYPE_PAOTUI)) {
            // These counts run full list queries and use the sizes of the lists.
            addEntry("跑腿新工单  " + OrderInfo.findNewPaotuiTask(driverId).size(), openPaotui(0));
            addEntry("跑腿执行中  " + OrderInfo.findExcuteTask(driverId, OrderInfo.TYPE_PAOTUI).size(), openPaotui(1));
            addEntry("跑腿已完成", openPaotui(2));
        }
        addEntry("补单", open(OrderMakeupActivity.class));
        // With no driver info, neither the work-car entry nor the errand entries are shown.
        if (driver != null && driver.workCar) {
            addEntry("工作车", open(WorkCarLine.class));
        }
        ((MainActivity) getActivity()).setWorkNum(true, newCount + excuteCount);
    }

    /**
     * Each entry gets its own listener, which captures the target screen class.
     */
    private View.OnClickListener open(final Class<?> screen) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), screen));
            }
        };
    }

    private View.OnClickListener openPaotui(final int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 0, 1 or 2 as the type extra so the errand screen knows which list was
                // tapped.
                startActivity(new Intent(getActivity(), PaoTuiListMainActivity.class).putExtra("type", type));
            }
        };
    }

    //按执行中订单所在的步骤打开
    private void openExcuteOrder() {
        // Only the first executing order is opened, and with none the tap does nothing.
        List<OrderInfo> orders = OrderInfo.findAllExcuteTask(DriverApp.getInstance().getDriverId());
        if (orders.isEmpty()) {
            return;
        }
        OrderInfo order = orders.get(0);
        // The default step is OrderWaitActivity, and subStatus 3, 4 and 5 select the arrive,
        // settle and middle-wait screens; subStatus 4 opens OrderSettleActivity.
        Class<?> step = OrderWaitActivity.class;
        if (order.subStatus == 3) {
            step = OrderArriveActivity.class;
        } else if (order.subStatus == 4) {
            step = OrderSettleActivity.class;
        } else if (order.subStatus == 5) {
            step = MiddleWaitActivity.class;
        }
        // Errand orders override that choice: subStatus 4 goes to ShenbuSettleActivity and any
        // other value to PaoTuiFlow.
        if (OrderInfo.TYPE_PAOTUI.equals(order.orderType)) {
            step = order.subStatus == 4 ? ShenbuSettleActivity.class : PaoTuiFlow.class;
        }
        Intent intent = new Intent(getActivity(), step);
        // The chosen screen receives the order id under the key orderID.
        intent.putExtra("orderID", order.id);
        startActivity(intent);
    }

    private void addEntry(String text, View.OnClickListener listener) {
        // Inflated with entries as the parent but not attached, so the layout params fit the
        // container and addView does the attaching.
        TextView entry = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.work_entry, entries, false);
        entry.setText(text);
        // A null listener leaves the entry as a plain, non-clickable label.
        if (listener != null) {
            entry.setOnClickListener(listener);
        }
        entries.addView(entry);
    }
}
