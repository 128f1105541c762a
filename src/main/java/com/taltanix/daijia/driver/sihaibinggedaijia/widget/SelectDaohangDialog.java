/*
 * Offers two ways to reach a destination: in-app navigation through BaiduNaviManager, or handing a
 * geo: URI to whatever map app is installed. The four coordinates are read once from the fragment
 * arguments when the dialog is created. The start and destination names and the Context come from
 * setters. The in-app route casts the context to Activity, so the context passed in must be an
 * Activity.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;

/**
 * 选择导航方式：应用内导航（从当前位置出发），或交给手机上的地图应用（geo:）
 * 参数 myLat、myLng、endLat、endLng
 */
public class SelectDaohangDialog extends DialogFragment {

    private String myAddr;
    private String toPlace;
    private Context context;

    public void setMyAddr(String myAddr) {
        this.myAddr = myAddr;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Bundle.getDouble returns 0.0 for a missing key, so an absent start position reads as
        // 0,0.
        final double myLat = args.getDouble("myLat");
        final double myLng = args.getDouble("myLng");
        final double endLat = args.getDouble("endLat");
        final double endLng = args.getDouble("endLng");
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择导航方式")
                .setItems(new String[]{"应用内导航", "地图应用导航"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // A start of exactly 0,0 is treated as having no position yet, and
                            // in-app navigation is refused with a toast.
                            if (myLat == 0 && myLng == 0) {
                                ToastUtil.showMessage(context, "未获取到当前位置，请稍后再试");
                                return;
                            }
                            BaiduNaviManager.getInstance().launchNavigator((Activity) context,
                                    myLat, myLng, myAddr, endLat, endLng, toPlace);
                        } else {
                            // For example, endLat 31.2, endLng 121.5 and toPlace "Station" give
                            // geo:31.2,121.5?q=31.2,121.5(Station). The label is URI-encoded so
                            // that spaces or brackets in it do not break the query.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + endLat + "," + endLng
                                    + "?q=" + endLat + "," + endLng + "(" + Uri.encode(toPlace) + ")"));
                            try {
                                // Throws ActivityNotFoundException when no installed app handles
                                // geo: URIs; this is reported with a toast instead of crashing.
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.showMessage(context, "未安装地图应用");
                            }
                        }
                    }
                })
                .create();
    }
}
