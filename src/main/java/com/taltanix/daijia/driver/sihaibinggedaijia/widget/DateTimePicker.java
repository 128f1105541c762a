/*
 * Helper bound to one Activity that opens a dialog with a date picker and a 24-hour time picker.
 * The pickers start at the text field's current value, or at now if that value cannot be used. On
 * confirm, the choice is written back to the field in the yyyy-MM-dd HH:mm format.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TimeUtil;

import java.util.Calendar;

/**
 * 选择日期和时间，按 "yyyy-MM-dd HH:mm" 写入文本框
 */
public class DateTimePicker {

    /**
     * The same pattern parses the field and formats the result, so a value written here can be
     * read back on the next open.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm";
    private Activity activity;

    public DateTimePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 从文本框当前的时间开始选，最多可选到 days 天以后
     */
    public void dateTimePicKDialog(final TextView textView, int days) {
        View view = activity.getLayoutInflater().inflate(R.layout.date_time_picker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // Set before the hour is applied, so the picker shows 0 to 23 rather than AM and PM.
        timePicker.setIs24HourView(true);

        Calendar calendar = Calendar.getInstance();
        long current = TimeUtil.parseTime(PATTERN, textView.getText().toString());
        // A parse result of 0 or less leaves the calendar at the current time.
        if (current > 0) {
            calendar.setTimeInMillis(current);
        }
        // The limit counts from now, not from the field's value: days = 7 allows 7 × 86,400,000 =
        // 604,800,000 ms ahead, and 24L keeps the product in long.
        datePicker.setMaxDate(System.currentTimeMillis() + days * 24L * 3600 * 1000);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        // Cancel has no listener, so dismissing leaves the field unchanged.
        new AlertDialog.Builder(activity)
                .setTitle("预约时间")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seconds are set to zero, while the milliseconds from getInstance stay;
                        // the minute-level pattern does not show either.
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        textView.setText(TimeUtil.getTime(PATTERN, chosen.getTimeInMillis()));
                    }
                })
                .show();
    }
}
