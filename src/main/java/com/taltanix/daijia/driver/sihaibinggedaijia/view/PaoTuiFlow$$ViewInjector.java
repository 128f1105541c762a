/*
 * Binds the views of PaoTuiFlow's layout to the activity's fields and later clears them, as
 * ButterKnife's Injector for that activity. inject looks up each view by resource id in the given
 * source and casts it to the field's type. reset sets the same set of fields back to null. A field
 * added to PaoTuiFlow with @InjectView therefore needs a matching line in both methods.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;

/**
 * Implementing ButterKnife.Injector lets ButterKnife.inject(activity) and
 * ButterKnife.reset(activity) use this binder for PaoTuiFlow. ButterKnife finds the binder by the
 * target's class name plus the $$ViewInjector suffix.
 */
public class PaoTuiFlow$$ViewInjector implements ButterKnife.Injector<com.taltanix.daijia.driver.sihaibinggedaijia.view.PaoTuiFlow> {
  /**
   * PaoTuiFlow.onCreate calls ButterKnife.inject(this), so source is the activity itself and ids
   * resolve against the content view set just before. findRequiredView throws when an id is
   * missing and names the quoted field in its message. Each cast fails if the layout declares a
   * different view type, so the layout and the field types must agree.
   */
  public void inject(ButterKnife.Finder finder, final com.taltanix.daijia.driver.sihaibinggedaijia.view.PaoTuiFlow target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nav_title, "field 'nav_title'");
    target.nav_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_time, "field 'order_time'");
    target.order_time = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.start_addr, "field 'start_addr'");
    target.start_addr = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.end_addr, "field 'end_addr'");
    target.end_addr = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.call_icon, "field 'call_icon'");
    target.call_icon = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.order_remark, "field 'order_remark'");
    target.order_remark = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.detail_img_1, "field 'detail_img_1'");
    target.detail_img_1 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.detail_img_2, "field 'detail_img_2'");
    target.detail_img_2 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.detail_img_3, "field 'detail_img_3'");
    target.detail_img_3 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.detail_img_4, "field 'detail_img_4'");
    target.detail_img_4 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.detail_img_5, "field 'detail_img_5'");
    target.detail_img_5 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.big_imgs_container, "field 'big_imgs_container'");
    target.big_imgs_container = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.start_run, "field 'start_run'");
    target.start_run = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.slider, "field 'slider'");
    target.slider = (com.taltanix.daijia.driver.sihaibinggedaijia.widget.SlideView) view;
    view = finder.findRequiredView(source, R.id.daohang_icon, "field 'daohang_icon'");
    target.daohang_icon = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.loc_icon, "field 'loc_icon'");
    target.loc_icon = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.driving_time, "field 'driving_time'");
    target.driving_time = (android.widget.TextView) view;
    // Here and in the next pair the id and the field name differ. left_taxi_meter feeds meter_txt,
    // which shows the distance, and right_taxi_meter feeds money_txt, which shows the fare. The
    // quoted text names the field, not the id.
    view = finder.findRequiredView(source, R.id.left_taxi_meter, "field 'meter_txt'");
    target.meter_txt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.right_taxi_meter, "field 'money_txt'");
    target.money_txt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.rotate_btn, "field 'rotate_btn'");
    target.rotate_btn = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rotate_top, "field 'rotate_top'");
    target.rotate_top = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.rotate_bottom, "field 'rotate_bottom'");
    target.rotate_bottom = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.hide_container, "field 'hide_container'");
    target.hide_container = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.show_container, "field 'show_container'");
    target.show_container = (android.widget.LinearLayout) view;
    // PaoTuiFlow.initBaidu reads the map from this field, so this injection must be done before
    // initBaidu runs.
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = (com.baidu.mapapi.map.MapView) view;
    view = finder.findRequiredView(source, R.id.destroy_order, "field 'destroy_order'");
    target.destroy_order = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.taximeter_container, "field 'taximeter_container'");
    target.taximeter_container = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.jishi_time, "field 'jishi_time'");
    target.jishi_time = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.new_order_con, "field 'new_order_con'");
    target.new_order_con = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.refuse_order, "field 'refuse_order'");
    target.refuse_order = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.jie_dan, "field 'jie_dan'");
    target.jie_dan = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.detail_type, "field 'detail_type'");
    target.detail_type = (android.widget.TextView) view;
  }

  /**
   * Drops every reference that inject took, over the same set of fields, so the activity stops
   * holding its views once ButterKnife.reset is called on it. Only the fields change; no view is
   * touched.
   */
  public void reset(com.taltanix.daijia.driver.sihaibinggedaijia.view.PaoTuiFlow target) {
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
