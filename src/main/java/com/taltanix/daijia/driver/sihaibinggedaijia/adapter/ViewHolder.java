/*
 * Package-private holder for one row's photo, name, distance and status views.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    public ImageView photo;
    public TextView name;
    public TextView distance;
    public TextView status;
}
