/*
 * Binds every widget field of PaoTuiFlow to the view with the matching id, and can clear those
 * bindings again. inject looks up each of the 32 ids through the finder and casts the result to
 * the field's declared type. reset sets the same 32 fields back to null. Both methods must name
 * the same fields, and inject can only succeed once the layout that holds these ids has been set
 * on the source.
 */
package com.taltanix.daijia.driver.emdaijia.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.SlideView;

public class PaoTuiFlow$$ViewInjector {
  /**
   * Each findRequiredView call fails, carrying the given description, when its id is absent, so
   * one missing view stops the binding and leaves the fields after it unset. Each cast throws
   * ClassCastException if the layout declares that id with another widget type. PaoTuiFlow calls
   * this through ButterKnife.inject(this) right after setContentView, so the activity itself is
   * the source searched.
   */
  public static void inject(final ButterKnife.Finder finder, final PaoTuiFlow target, Object source) {
    View view;
    // One local is reused for every lookup; it only carries the found view from the lookup to its
    // cast.
    view = finder.findRequiredView(source, R.id.nav_title, "field 'nav_title'");
    target.nav_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_time, "field 'order_time'");
    target.order_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.start_addr, "field 'start_addr'");
    target.start_addr = (TextView) view;
    view = finder.findRequiredView(source, R.id.end_addr, "field 'end_addr'");
    target.end_addr = (TextView) view;
    view = finder.findRequiredView(source, R.id.call_icon, "field 'call_icon'");
    target.call_icon = (Button) view;
    view = finder.findRequiredView(source, R.id.order_remark, "field 'order_remark'");
    target.order_remark = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail_img_1, "field 'detail_img_1'");
    target.detail_img_1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.detail_img_2, "field 'detail_img_2'");
    target.detail_img_2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.detail_img_3, "field 'detail_img_3'");
    target.detail_img_3 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.detail_img_4, "field 'detail_img_4'");
    target.detail_img_4 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.detail_img_5, "field 'detail_img_5'");
    target.detail_img_5 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.big_imgs_container, "field 'big_imgs_container'");
    target.big_imgs_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.start_run, "field 'start_run'");
    target.start_run = (Button) view;
    view = finder.findRequiredView(source, R.id.slider, "field 'slider'");
    target.slider = (SlideView) view;
    view = finder.findRequiredView(source, R.id.daohang_icon, "field 'daohang_icon'");
    target.daohang_icon = (Button) view;
    view = finder.findRequiredView(source, R.id.loc_icon, "field 'loc_icon'");
    target.loc_icon = (Button) view;
    view = finder.findRequiredView(source, R.id.driving_time, "field 'driving_time'");
    target.driving_time = (TextView) view;
    // Here the id and the field name differ: left_taxi_meter is bound to meter_txt, and the
    // failure description names the field, not the id.
    view = finder.findRequiredView(source, R.id.left_taxi_meter, "field 'meter_txt'");
    target.meter_txt = (TextView) view;
    // Likewise right_taxi_meter is bound to money_txt, the label PaoTuiFlow uses for the fare.
    view = finder.findRequiredView(source, R.id.right_taxi_meter, "field 'money_txt'");
    target.money_txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.rotate_btn, "field 'rotate_btn'");
    target.rotate_btn = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rotate_top, "field 'rotate_top'");
    target.rotate_top = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rotate_bottom, "field 'rotate_bottom'");
    target.rotate_bottom = (ImageView) view;
    view = finder.findRequiredView(source, R.id.hide_container, "field 'hide_container'");
    target.hide_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.show_container, "field 'show_container'");
    target.show_container = (LinearLayout) view;
    // map_view is bound to mMapView, whose onResume, onPause and onDestroy PaoTuiFlow forwards
    // from its own lifecycle.
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.destroy_order, "field 'destroy_order'");
    target.destroy_order = (TextView) view;
    view = finder.findRequiredView(source, R.id.taximeter_container, "field 'taximeter_container'");
    target.taximeter_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.jishi_time, "field 'jishi_time'");
    target.jishi_time = (Button) view;
    view = finder.findRequiredView(source, R.id.new_order_con, "field 'new_order_con'");
    target.new_order_con = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.refuse_order, "field 'refuse_order'");
    target.refuse_order = (Button) view;
    view = finder.findRequiredView(source, R.id.jie_dan, "field 'jie_dan'");
    target.jie_dan = (Button) view;
    view = finder.findRequiredView(source, R.id.detail_type, "field 'detail_type'");
    target.detail_type = (TextView) view;
  }

  /**
   * Only the references are cleared; the views, their listeners and any running animations stay as
   * they were. Any later use of these fields in PaoTuiFlow then throws NullPointerException.
   */
  public static void reset(PaoTuiFlow target) {
    target.nav_title = null;
    target.order_time = null;
    target.start_addr = null;
    target.end_addr = null;
    target.call_icon = null;
    target.order_remark = null;
    target.detail_img_1 = null;
    target.detail_img_2 = null;
    target.detail_img_3 = null;
    target.detail_img_4 = null;
    target.detail_img_5 = null;
    target.big_imgs_container = null;
    target.start_run = null;
    target.slider = null;
    target.daohang_icon = null;
    target.loc_icon = null;
    target.driving_time = null;
    target.meter_txt = null;
    target.money_txt = null;
    target.rotate_btn = null;
    target.rotate_top = null;
    target.rotate_bottom = null;
    target.hide_container = null;
    target.show_container = null;
    target.mMapView = null;
    target.destroy_order = null;
    target.taximeter_container = null;
    target.jishi_time = null;
    target.new_order_con = null;
    target.refuse_order = null;
    target.jie_dan = null;
    target.detail_type = null;
  }
}
