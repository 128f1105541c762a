/*
 * Shows a running mm:ss timer for a mid-trip wait. The tick runnable reposts itself every second
 * and reads the elapsed time from orderInfo.midtimerTapTime; it starts in onResume and is removed
 * in onPause. Continue writes the new wait total, sets sub-status 3 and returns to the meter
 * screen through UIHelper.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.UIHelper;

/**
 * 中途等待
 */
public class MiddleWaitActivity extends OrderBaseActivity {

    private TextView timeTextView;
    private Handler handler = new Handler();
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            long seconds = waitSeconds();
            // 125 seconds shows 02:05; minutes keep growing past two digits, so 6000 s shows
            // 100:00.
            timeTextView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.middle_wait_activity);
        timeTextView = (TextView) findViewById(R.id.middle_wait_time);
        findViewById(R.id.middle_wait_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 本次中途等待累加到已存的中途等待，继续行驶
                orderInfo = OrderInfo.findByID(orderID);
                // The order is reloaded first so the sum starts from the stored value; with 300
                // stored and 125 elapsed, 425 is written.
                OrderInfo.updateMiddleWaitTime(orderInfo.midWaitStartTime + waitSeconds(), orderID);
                orderInfo.subStatus = 3;
                orderInfo.updateSubStatus();
                UIHelper.redirectToMeter(MiddleWaitActivity.this, orderID);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tick starts only when orderInfo is set, because waitSeconds reads its tap time.
        if (orderInfo != null) {
            handler.post(tick);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(tick);
        super.onPause();
    }

    private long waitSeconds() {
        return (System.currentTimeMillis() - orderInfo.midtimerTapTime) / 1000;
    }
}
