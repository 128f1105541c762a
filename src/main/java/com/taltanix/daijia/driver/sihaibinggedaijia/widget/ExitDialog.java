/*
 * Builds a two-button alert that confirms leaving the app: the positive button calls
 * DriverApp.getInstance().exit(), and the negative button has no listener, so it only closes the
 * dialog.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;

/**
 * 退出确认：确定后停止定位并退出应用
 */
public class ExitDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("确定退出?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs on the main thread when the positive button is tapped, after AlertDialog's
                // own button handling has dismissed the dialog.
                DriverApp.getInstance().exit();
            }
        });
        builder.setNegativeButton("取消", null);
        return builder.create();
    }
}
