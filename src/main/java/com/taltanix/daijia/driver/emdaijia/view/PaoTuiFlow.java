/*
 * Runs the driver's screen for an errand order through its states: new order (status 1), accepted
 * (sub-status 2), running (3) and waiting (5), ending with settlement. onCreate binds the views
 * and wires the widgets. onResume rebuilds the fare calculator, locates the driver through the
 * presenter and shows the widgets that fit the stored state. Clicks go to the presenter, whose
 * callbacks write the new state back to the stored order and redraw markers and route. Mileage
 * broadcasts and timer callbacks post messages to one handler, which refreshes meter, time and
 * fare text. orderInfo and calc are shared by all of these and are reread from storage at many
 * points, so the stored order is what each step acts on.
 */
package com.taltanix.daijia.driver.emdaijia.view;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.AdvAdapter;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.BitmapCache;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.DrivingRouteOverlay;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderExtInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiCheckPoint;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.UserLocationInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.WayPoint;
import com.taltanix.daijia.driver.sihaibinggedaijia.marker.DriverOverlay;
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.FreightInterface;
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.FreightPresenter;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.CalculateUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.NumberUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.Utils;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.ProgressHUD;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.RefuseDialog;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.SelectDaohangDialog;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.SlideView;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.OrderBaseActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.ShenbuSettleActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.PaoTuiOrderDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PaoTuiFlow extends OrderBaseActivity implements SlideView.SlideListener, View.OnClickListener, OnGetGeoCoderResultListener, FreightInterface {
    @InjectView(R.id.nav_title)
    TextView nav_title;                     //顶部显示状态

    @InjectView(R.id.order_time)
    TextView order_time;                    //预约时间

    @InjectView(R.id.start_addr)
    TextView start_addr;                    //出发地址

    @InjectView(R.id.end_addr)
    TextView end_addr;                      //到达地址

    @InjectView(R.id.call_icon)
    Button call_icon;                     //联系乘客

    @InjectView(R.id.order_remark)
    TextView order_remark;               //订单详情

    @InjectView(R.id.detail_img_1)
    ImageView detail_img_1;              //图片容器1

    @InjectView(R.id.detail_img_2)
    ImageView detail_img_2;               //图片容器2

    @InjectView(R.id.detail_img_3)
    ImageView detail_img_3;                //图片容器3

    @InjectView(R.id.detail_img_4)
    ImageView detail_img_4;                //图片容器4

    @InjectView(R.id.detail_img_5)
    ImageView detail_img_5;                //图片容器5

    @InjectView(R.id.big_imgs_container)
    LinearLayout big_imgs_container;       //大图容器

    @InjectView(R.id.start_run)
    Button start_run;              //出发按钮

    @InjectView(R.id.slider)
    SlideView slider;                    //滑动完成按钮

    @InjectView(R.id.daohang_icon)
    Button daohang_icon;               //导航

    @InjectView(R.id.loc_icon)
    Button loc_icon;                   //地图定位

    @InjectView(R.id.driving_time)
    TextView driving_time;             // 用车时长

    @InjectView(R.id.left_taxi_meter)
    TextView meter_txt;                //计程或者公里数

    @InjectView(R.id.right_taxi_meter)
    TextView money_txt;                //计价或者所需的钱

    @InjectView(R.id.rotate_btn)
    FrameLayout rotate_btn;            //旋转按钮所在的层

    @InjectView(R.id.rotate_top)
    ImageView rotate_top; //旋转向上的箭头

    @InjectView(R.id.rotate_bottom)
    ImageView rotate_bottom; //旋转向下的箭头

    @InjectView(R.id.hide_container)
    LinearLayout hide_container;             //隐藏的容器

    @InjectView(R.id.show_container)
    LinearLayout show_container;           //必然显示的容器

    @InjectView(R.id.map_view)
    MapView mMapView;            //地图View

    @InjectView(R.id.destroy_order)
    TextView destroy_order;        //取消订单

    @InjectView(R.id.taximeter_container)
    LinearLayout taximeter_container;     //计价显示容器

    @InjectView(R.id.jishi_time)
    Button jishi_time;                    //跑腿停止或开始计时的按钮

    @InjectView(R.id.new_order_con)
    LinearLayout new_order_con;   //订单类型和详情和图片容器

    @InjectView(R.id.refuse_order)
    Button refuse_order;        //拒绝接单

    @InjectView(R.id.jie_dan)
    Button jie_dan;             //接单

    @InjectView(R.id.detail_type)
    TextView detail_type;       //订单类型

    /**
     * Built in code by initAdvContainer rather than bound from the layout, and placed inside
     * big_imgs_container.
     */
    private RelativeLayout advpager_container;//大图翻页的容器

    private ViewPager advPager;
    private ImageLoader imageLoader;
    /**
     * Holds exactly five thumbnail slots, so at most five small images are ever shown, whatever
     * the order lists.
     */
    private ImageView[] imgViews;             //细节图片容器

    /**
     * Each entry is split on '-' with index 0 the large image path and index 1 the small one, e.g.
     * "b1-s1" gives large "b1" and small "s1".
     */
    private String[] imgsUrl;                //"大图-小图"形式的图片路径
    private List<String> smallImgUrls;  //小图url
    private List<String> bigImgUrls;     //大图url

    /**
     * True while the panel is pushed down and the up arrow shows; it flips only when the rotation
     * animation ends.
     */
    private boolean arrowTop;                //箭头方向
    private Animation rotate;               //旋转动画
    private BaiduMap baiduMap;

    /**
     * One-decimal format for mileage and fare, e.g. 12.34 becomes "12.3".
     */
    DecimalFormat df = new DecimalFormat("0.0");

    private PtDisChangeReceiver disChangeReceiver;//跑腿计价的广播接收器


    /**
     * Recreated from the stored order in onResume, onDone and several handler messages, so its
     * cost fields reflect storage at the moment of that rebuild.
     */
    private CalculateUtils calc;//计价

    /**
     * Driver position, written by changeMapLoc and by the reverse geocode result; it is the start
     * of route planning and the origin passed to navigation.
     */
    private double myLat;
    private double myLng;
    /**
     * Stays null until the first reverse geocode result arrives.
     */
    private String myAddr;

    private FreightPresenter presenter;                //跑腿presenter

    /**
     * The four message codes that the handler below switches on.
     */
    public static final int SHOW_TIME = 0;
    public static final int DIS_CHANGE = 1;
    public static final int XS_TIME_CHANGE = 2;
    public static final int REFUSE_SUCCESS = 3;

    ProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // orderID and orderInfo must already be set once super.onCreate returns, because the
        // presenter and every init step read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paotui_flow);
        // Must follow setContentView so the ids exist, and must come before any init method
        // touches a bound field.
        ButterKnife.inject(this);
        // Keeps the display on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter = new FreightPresenter(this, this, orderID, this);

        initTopVisible();       //初始化显示区域
        initRotateBtn();        //初始化旋转按钮事件
        // Must run after initRotateBtn, because the map-loaded callback starts the rotate
        // animation that initRotateBtn creates.
        initBaidu();            //初始化百度地图
        initHideContainer();    //初始化图片以及之类的
        // Has to run after initHideContainer, because the pager adapter is built over bigImgUrls
        // and that list is created and filled there.
        initAdvContainer();     //初始化大图ViewPager
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so mileage changes reach the screen only
        // while it is visible, and only from senders that hold BROADCAST_PERMISSION.
        IntentFilter disFilter = new IntentFilter("com.taltanix.daijia.driver.emdaijia.location.ON_PT_DIS_CHANGE");
        disChangeReceiver = new PtDisChangeReceiver();
        registerReceiver(disChangeReceiver, disFilter, BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(disChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The calculator is rebuilt before showWhatByStatus, which reads its cost fields when the
        // order is priced by errand valuation.
        calc = new CalculateUtils(orderID);
        presenter.locAndAddMarker(baiduMap);
        showWhatByStatus();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown runs.
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Builds a square pager whose side equals the screen width, e.g. 1080 by 1080 pixels on a
     * 1080-pixel-wide screen. It is aligned to the bottom of big_imgs_container. The container and
     * the pager share one LayoutParams object.
     */
    private void initAdvContainer() {
        advpager_container = new RelativeLayout(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        advpager_container.setLayoutParams(params);
        big_imgs_container.addView(advpager_container);

        advPager = new ViewPager(this);
        advPager.setLayoutParams(params);
        advpager_container.addView(advPager);

        // The adapter receives the bigImgUrls list; when the order has no images the list is empty
        // and the pager has no pages.
        AdvAdapter adapter = new AdvAdapter(this, bigImgUrls);
        advPager.setAdapter(adapter);
        advPager.setCurrentItem(0);
    }

    /**
     * Sets the remark text and parses orderInfo.imgs into small and large URLs, each prefixed with
     * the server address. For example "b1-s1,b2-s2" gives small URLs server+"s1" and server+"s2"
     * and large URLs server+"b1" and server+"b2". Then up to five thumbnails are shown and loaded.
     */
    private void initHideContainer() {
        RequestQueue mQueue = DriverApp.getInstance().getRequestQueue();
        imageLoader = new ImageLoader(mQueue, new BitmapCache());

        order_remark.setText(orderInfo.memo);
        imgViews = new ImageView[]{detail_img_1, detail_img_2, detail_img_3, detail_img_4, detail_img_5};
        smallImgUrls = new ArrayList<>();
        bigImgUrls = new ArrayList<>();
        if (StringUtils.isNotBlank(orderInfo.imgs)) {
            // With no comma the whole string is treated as one "large-small" entry.
            if (orderInfo.imgs.contains(",")) {
                imgsUrl = orderInfo.imgs.split(",");
            } else {
                imgsUrl = new String[]{orderInfo.imgs};
            }

            // Only the first entry is checked for blankness; every entry must contain '-' so that
            // img[1] exists.
            if (StringUtils.isNotBlank(imgsUrl[0])) {
                for (int i = 0; i < imgsUrl.length; i++) {
                    String[] img = imgsUrl[i].split("-");
                    smallImgUrls.add(App.me().getServer() + img[1]);
                    bigImgUrls.add(App.me().getServer() + img[0]);
                }
            }
            // Stops at whichever ends first, the URL list or the five slots. Large URLs past the
            // fifth stay in bigImgUrls, so the pager can still page to them.
            for (int i = 0; i < smallImgUrls.size() && i < imgViews.length; i++) {
                imgViews[i].setVisibility(View.VISIBLE);
                // Each listener gets its own copy of the index, so a tap opens the pager at that
                // same image, e.g. the third thumbnail opens page 2.
                final int finalI = i;
                imgViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        big_imgs_container.setVisibility(View.VISIBLE);
                        advPager.setCurrentItem(finalI);
                    }
                });
                // Volley fetches the image through the in-memory BitmapCache and calls this
                // listener back. A loaded bitmap is scaled and given rounded corners. On error the
                // no_img drawable is shown, scaled and rounded the same way.
                imageLoader.get(smallImgUrls.get(i), new PaoTuiOrderDetail.MyImageListener(imgViews[i]) {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        Bitmap bitmap = imageContainer.getBitmap();
                        if (bitmap != null) {
                            imageView.setImageBitmap(Utils.GetRoundedCornerBitmap(Utils.zoomBitmap(bitmap)));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Bitmap bitmap = BitmapFactory.decodeResource(PaoTuiFlow.this.getResources(), R.drawable.no_img);
                        imageView.setImageBitmap(Utils.GetRoundedCornerBitmap(Utils.zoomBitmap(bitmap)));
                    }
                });
                // Registered only when at least one thumbnail exists; a tap on the enlarged view
                // hides it again through onClick.
                big_imgs_container.setOnClickListener(this);
            }
        }
    }

    /**
     * Takes the map from the view, hides the ZoomControls child, turns on 3D buildings and the
     * my-location layer, and sets the marker and map-loaded listeners.
     */
    private void initBaidu() {
        baiduMap = mMapView.getMap();
        View zoom = null;
        int childCount = mMapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
        baiduMap.setBuildingsEnabled(true);               //显示3D建筑物
        baiduMap.setMyLocationEnabled(true);              //显示我的位置

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Z-index tells the two markers apart: 1 is the drop-off marker and 2 the pickup
                // marker, as they are added in the reverse geocode result and in ptRunSuccess.
                if (marker.getZIndex() == 1) {
                    presenter.showAddress(orderInfo.toPlace, orderInfo.clientName, orderInfo.endLat, orderInfo.endLng, baiduMap);
                } else if (marker.getZIndex() == 2) {
                    presenter.showAddress(orderInfo.fromPlace, orderInfo.clientName, orderInfo.clientLatitude, orderInfo.clientLongitude, baiduMap);
                }

                return false;
            }
        });

        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // When the panel is already pushed down, the rotation is replayed on the up arrow
                // once the map has loaded.
                if (arrowTop) {
                    rotate_top.startAnimation(rotate);
                }
            }
        });
    }

    /**
     * Loads the arrow rotation animation and sets the panel to its raised state. The panel is only
     * moved once the rotation ends, not when it starts.
     */
    private void initRotateBtn() {
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        arrowTop = false;
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // From the pushed-down state, both views slide back to an offset of 0 over 500 ms
                // and the down arrow shows again.
                if (arrowTop) {                 //原始状态是箭头向上的
                    rotate_top.setVisibility(View.GONE);
                    rotate_bottom.setVisibility(View.VISIBLE);
                    /**
                     * 当箭头向上的时候,容器平移回原位置
                     */
                    ObjectAnimator.ofFloat(hide_container, "translationY", 0f).setDuration(500).start();
                    ObjectAnimator.ofFloat(rotate_btn, "translationY", 0f).setDuration(500).start();
                    arrowTop = false;
                } else {
                    // From the raised state, hide_container drops by show_container's height and
                    // the button drops by hide_container's height, e.g. 300 and 450 pixels.
                    // Heights are read at animation end, so they are laid-out values.
                    rotate_bottom.setVisibility(View.GONE);
                    rotate_top.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(hide_container, "translationY", show_container.getHeight()).setDuration(500).start();
                    ObjectAnimator.ofFloat(rotate_btn, "translationY", hide_container.getHeight()).setDuration(500).start();
                    arrowTop = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Finishes the trip. Unless the price is fixed, it recomputes the distance fee and the time
     * cost from the stored mileage and travel time and saves them. It then records sub-status 4
     * and the finish time, and opens settlement for this order.
     */
    @Override
    public void onDone() {
        orderInfo = OrderInfo.findByID(orderID);
        calc = new CalculateUtils(orderID);
        if (!orderInfo.fixPrice) {
            orderInfo.disFee = calc.calcuteDrive(orderInfo.mileage);
            orderInfo.travalTimeCost = calc.calcuteJsTimeCost(orderInfo.travelTime);
            // The total is rewritten only for orders whose type is not "paotui", or when errand
            // valuation is on. For example 10 + 2 + 15.5 + 3 = 30.5 is passed through
            // NumberUtils.toLong.
            if (!orderInfo.orderType.equals("paotui") || orderInfo.errandValuationMethod) {
                orderInfo.shouldCash = NumberUtils.toLong(orderInfo.qbFee + orderInfo.waitFee + orderInfo.disFee + orderInfo.travalTimeCost);
            }
            orderInfo.updateDisTravelTimeCostshouldCash();
        }

        orderInfo.subStatus = 4;
        orderInfo.finishTime = System.currentTimeMillis();
        orderInfo.subAndFinishTime();
        Intent intent = new Intent(PaoTuiFlow.this, ShenbuSettleActivity.class);
        intent.putExtra("orderID", orderID);
        // The activity is finished first and settlement is started after it; both receive the same
        // orderID.
        finish();
        startActivity(intent);
    }

    /**
     * Sets the title only for sub-status 2 and 3; other states get their title from
     * showWhatByStatus in onResume. Registers this activity as the click listener of every button
     * and as the slider's listener.
     */
    private void initTopVisible() {
        if (orderInfo.subStatus == 2) {
            nav_title.setText("已接单");
        } else if (orderInfo.subStatus == 3) {
            nav_title.setText("执行中");
        }
        detail_type.setText(orderInfo.carTypeName);
        // serverTime is shown in the pattern year-month-day hour:minute.
        order_time.setText(Utils.DateFormatUtils.format(orderInfo.serverTime, "yyyy-MM-dd HH:mm"));

        start_addr.setText(orderInfo.fromPlace);
        end_addr.setText(orderInfo.toPlace);
        call_icon.setOnClickListener(this);
        rotate_btn.setOnClickListener(this);
        destroy_order.setOnClickListener(this);
        start_run.setOnClickListener(this);
        jishi_time.setOnClickListener(this);
        daohang_icon.setOnClickListener(this);
        loc_icon.setOnClickListener(this);
        refuse_order.setOnClickListener(this);
        jie_dan.setOnClickListener(this);
        slider.setSlideListener(this);
    }


    /**
     * 根据订单状态显示
     */
    private void showWhatByStatus() {
        // The order is reloaded because other screens, timers and the presenter update the stored
        // copy. Sub-status is tested before status, so the new-order branch runs only when
        // sub-status is not 2, 3 or 5 and status is 1. Any other combination leaves the views as
        // they were.
        orderInfo = OrderInfo.findByID(orderID);
        if (orderInfo.subStatus == 2) {                           //已接单状态
            nav_title.setText("已接单");
            new_order_con.setVisibility(View.GONE);
            start_run.setVisibility(View.VISIBLE);
            taximeter_container.setVisibility(View.GONE);
            slider.setVisibility(View.GONE);
        } else if (orderInfo.subStatus == 3 || orderInfo.subStatus == 5) {                      //执行中或等待状态

            if (orderInfo.subStatus == 3) {
                nav_title.setText("执行中");
            } else {
                nav_title.setText("等待..");
            }
            new_order_con.setVisibility(View.GONE);
            start_run.setVisibility(View.GONE);
            slider.setVisibility(View.VISIBLE);
            taximeter_container.setVisibility(View.VISIBLE);
            driving_time.setText(orderInfo.travelTime + "分钟");
            meter_txt.setText(df.format(orderInfo.mileage));
            // Without errand valuation the stored total is shown; with it, the sum of the
            // calculator's four cost parts is shown instead.
            if (!orderInfo.errandValuationMethod) {
                money_txt.setText(df.format(orderInfo.shouldCash));
            } else {
                money_txt.setText(df.format(calc.qbCost + calc.travalTimeCost + calc.waitCost + calc.disCost));
            }
            slider.setText("滑动完成任务>>>");
            // The saved wait seconds are sent through the handler, so the timer button shows them
            // right away instead of waiting for the next tick.
            if (OrderExtInfo.findOne(orderID) != null) {
                long waitTime = OrderExtInfo.findOne(orderID).waitSeconds;
                showWaitTime(waitTime);
            }
        } else if (orderInfo.status == 1) {                     //新订单
            nav_title.setText("新订单");
            start_run.setVisibility(View.GONE);
            taximeter_container.setVisibility(View.GONE);
            slider.setVisibility(View.GONE);
            new_order_con.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.big_imgs_container:                    //大图容器的点击事件
                big_imgs_container.setVisibility(View.GONE);
                break;
            case R.id.daohang_icon:                         //导航
                WayPoint toPoint = null;
                // Accepted or new orders navigate to the pickup point, running ones to the
                // drop-off. Waiting (5) matches neither branch, so it falls through to the toast.
                if (orderInfo.subStatus == 2 || orderInfo.status == 1) {                  //去接点
                    toPoint = new WayPoint();
                    toPoint.address = orderInfo.fromPlace;
                    toPoint.lat = orderInfo.clientLatitude;
                    toPoint.lng = orderInfo.clientLongitude;

                } else if (orderInfo.subStatus == 3) {         // 去目的地
                    toPoint = new WayPoint();
                    toPoint.address = orderInfo.toPlace;
                    toPoint.lat = orderInfo.endLat;
                    toPoint.lng = orderInfo.endLng;
                }
                if (toPoint != null) {
                    SelectDaohangDialog selectDaohangDialog = new SelectDaohangDialog();
                    Bundle bd = new Bundle();
                    // The dialog reads these four keys from its arguments, along with the address
                    // strings set below.
                    bd.putDouble("myLat", myLat);
                    bd.putDouble("myLng", myLng);
                    bd.putDouble("endLat", toPoint.lat);
                    bd.putDouble("endLng", toPoint.lng);
                    selectDaohangDialog.setMyAddr(myAddr);
                    selectDaohangDialog.setToPlace(toPoint.address);
                    selectDaohangDialog.setContext(this);
                    selectDaohangDialog.setArguments(bd);
                    selectDaohangDialog.show(getFragmentManager(), "snai");
                } else {
                    ToastUtil.showMessage(PaoTuiFlow.this, "无效的地点，不能开启导航");
                }
                break;
            case R.id.call_icon:                               //联系乘客
                Utils.call(PaoTuiFlow.this, orderInfo.clientPhone);
                break;
            case R.id.rotate_btn:
                if (arrowTop) {
                    rotate_top.startAnimation(rotate);
                } else {
                    rotate_bottom.startAnimation(rotate);
                }
                break;
            case R.id.loc_icon:                          //定位
                presenter.locAndAddMarker(baiduMap);
                break;
            case R.id.refuse_order:                        //拒绝接单
                RefuseDialog refuseDialog = new RefuseDialog();
                refuseDialog.setContext(PaoTuiFlow.this);
                refuseDialog.setOrderId(orderID);
                refuseDialog.setType("paotui");
                refuseDialog.setListener(new RefuseDialog.RefuseListener() {
                    @Override
                    public void refuseSuccess() {
                        // Deletion is posted to the handler rather than done inside the dialog
                        // callback.
                        handler.sendEmptyMessage(REFUSE_SUCCESS);
                    }
                });
                refuseDialog.show(getSupportFragmentManager(), "refuse");
                break;

            case R.id.jishi_time:    //点击进行计时
                // Toggles between running (3) and waiting (5) using the freshly stored state. The
                // check point is marked 1 while waiting and 0 while running. The icon switches
                // between stop and start.
                orderInfo = OrderInfo.findByID(orderID);
                PaoTuiCheckPoint point = PaoTuiCheckPoint.findByID(orderInfo.id);
                if (orderInfo.subStatus == 3) {
                    nav_title.setText("等待..");
                    point.isCheck = 1;

                    OrderInfo.updateStatus(2, 5, orderID);
                    // The running timer is cancelled before another starts, so only one of wait
                    // and drive counts at a time.
                    presenter.cancelTimer();
                    presenter.startWait();
                    Drawable drawable = getResources().getDrawable(R.drawable.stop_timing);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    jishi_time.setCompoundDrawables(drawable, null, null, null);
                } else if (orderInfo.subStatus == 5) {
                    nav_title.setText("执行中");
                    point.isCheck = 0;
                    // The paused wait time is cleared before returning to running.
                    OrderExtInfo.updateWaitSecondsPauseTime(0L, orderID);
                    OrderInfo.updateStatus(2, 3, orderID);
                    presenter.cancelTimer();
                    presenter.onResume();
                    Drawable drawable = getResources().getDrawable(R.drawable.start_timing);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    jishi_time.setCompoundDrawables(drawable, null, null, null);
                }
                // Saved after both branches; for any other sub-status the check point is saved
                // without change.
                point.updateIsCheck();
                break;
            case R.id.start_run:        //点击出发
                // The presenter answers through ptRunSuccess.
                presenter.paotuiUpdateStatus(orderInfo.id, "run");
                break;
            case R.id.jie_dan:             //点击接单
                // The presenter answers through ptJiedanSuccess.
                presenter.paotuiUpdateStatus(orderID, "jiedan");
                break;
            default:
                break;
        }

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
        List<PoiInfo> pois = result.getPoiList();

        if (addressComponent != null && addressComponent != null) {
            myAddr = "未获取到位置信息";
            String street = addressComponent.street;
            if (StringUtils.isNotBlank(street)) {
                myAddr = String.format("%s", street);
            }
            String streetNumber = addressComponent.streetNumber;
            if (StringUtils.isNotBlank(streetNumber)) {
                myAddr = String.format("%s%s", myAddr, streetNumber);
            }
            if (pois != null && pois.size() != 0) {
                if (StringUtils.isNotBlank(pois.get(0).name)) {
                    myAddr = String.format("%s%s", myAddr, " " + pois.get(0).name);
                }
            }
            myLat = result.getLocation().latitude;
            myLng = result.getLocation().longitude;

            // Clearing removes the old markers and route lines, so both markers are added again
            // with the z-indexes the marker listener relies on.
            baiduMap.clear();

            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.freight_start);
            OverlayOptions option = new MarkerOptions().position(new LatLng(orderInfo.clientLatitude, orderInfo.clientLongitude)).icon(bitmapDescriptor).zIndex(2);
            baiduMap.addOverlay(option);

            // A drop-off at 0 latitude or 0 longitude is treated as absent, so only the pickup
            // marker is shown.
            if (orderInfo.endLat != 0 && orderInfo.endLng != 0) {
                BitmapDescriptor bitDes = BitmapDescriptorFactory.fromResource(R.drawable.freight_end);
                OverlayOptions options = new MarkerOptions().position(new LatLng(orderInfo.endLat, orderInfo.endLng)).icon(bitDes).zIndex(1);
                baiduMap.addOverlay(options);
            }
            List<LatLng> latlngs = new ArrayList<>();
            latlngs.add(new LatLng(orderInfo.clientLatitude, orderInfo.clientLongitude));
            if (orderInfo.endLat != 0 && orderInfo.endLng != 0) {
                latlngs.add(new LatLng(orderInfo.endLat, orderInfo.endLng));
            }
            // The camera bounds take in the pickup, the drop-off when present, and the driver's
            // own position.
            LatLngBounds bounds = DriverOverlay.getBoundsLatLng(latlngs, new LatLng(myLat, myLng));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
            getRouteLine();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void toAppointView() {

    }

    @Override
    public void firstWaitView() {

    }

    @Override
    public void taxiView() {

    }

    @Override
    public void showLoading() {
        // The dialog is shown with a fixed wait message; hideLoading dismisses it only when it
        // exists and is still showing.
        progressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
    }

    @Override
    public void hideLoading() {
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    @Override
    public void showNoOrder() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void lineAddToMap(List<DrivingRouteLine> routeLines) {
        // One overlay is added per route line without clearing the map first, so older lines stay
        // until the next clear.
        for (DrivingRouteLine it : routeLines) {
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
            overlay.setData(it);
            overlay.addToMap();
        }
    }

    @Override
    public void showWaitTime(long time) {
        // Posts to the handler so the timer text changes on the main thread; time is in seconds.
        Message message = new Message();
        message.what = SHOW_TIME;
        message.obj = time;
        handler.sendMessage(message);
    }

    @Override
    public void showTravelTime(long time) {
        // Same pattern for travel time, which reaches the XS_TIME_CHANGE case in seconds.
        Message message = handler.obtainMessage();
        message.what = XS_TIME_CHANGE;
        message.obj = time;
        message.sendToTarget();
    }

    @Override
    public void outSetSuccess() {

    }

    @Override
    public void outSetFailed(String msg) {

    }

    @Override
    public void reachSuccess() {

    }

    @Override
    public void reachFailed(String msg) {

    }

    @Override
    public void ptRunSuccess() {
        // Moves the order to status 2 with sub-status 3 and records the arrival time. It starts
        // the drive timer and resets the check point. Then it redraws the screen and the markers
        // and requests a new route; unlike the geocode result, the camera is not refit.
        orderInfo.status = 2;
        orderInfo.subStatus = 3;
        orderInfo.arriveBookTime = System.currentTimeMillis();
        orderInfo.updateStatusSubStatusArriveTime();
        presenter.startDrive();
        PaoTuiCheckPoint point = PaoTuiCheckPoint.findByID(orderID);
        point.isCheck = 0;
        point.updateIsCheck();
        showWhatByStatus();
        baiduMap.clear();

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.freight_start);
        OverlayOptions option = new MarkerOptions().position(new LatLng(orderInfo.clientLatitude, orderInfo.clientLongitude)).icon(bitmapDescriptor).zIndex(2);
        baiduMap.addOverlay(option);

        if (orderInfo.endLat != 0 && orderInfo.endLng != 0) {
            BitmapDescriptor bitDes = BitmapDescriptorFactory.fromResource(R.drawable.freight_end);
            OverlayOptions options = new MarkerOptions().position(new LatLng(orderInfo.endLat, orderInfo.endLng)).icon(bitDes).zIndex(1);
            baiduMap.addOverlay(options);
        }
        getRouteLine();
    }

    @Override
    public void ptJiedanSuccess() {
        // Moves a new order to status 2 with sub-status 2 and saves both before showWhatByStatus
        // reloads it.
        orderInfo.status = 2;
        orderInfo.subStatus = 2;
        orderInfo.updateStatusSubStatus();
        showWhatByStatus();
    }

    private void getRouteLine() {
        // Without a drop-off point (0, as the markers take it) no route is planned.
        if (orderInfo.endLat == 0 || orderInfo.endLng == 0) {
            return;
        }

        // The route always starts at the driver; while accepted (sub-status 2) it passes through
        // the pickup point on the way to the drop-off.
        PlanNode startNode = PlanNode.withLocation(new LatLng(myLat, myLng));
        PlanNode endNode = PlanNode.withLocation(new LatLng(orderInfo.endLat, orderInfo.endLng));
        List<PlanNode> passBy = new ArrayList<>();
        if (orderInfo.subStatus == 2) {
            passBy.add(PlanNode.withLocation(new LatLng(orderInfo.clientLatitude, orderInfo.clientLongitude)));
        }
        DrivingRoutePlanOption option = new DrivingRoutePlanOption().from(startNode).to(endNode).passBy(passBy);
        presenter.searchLine(option);
    }

    @Override
    protected void changeMapLoc(Location location) {
        // The position is taken only once the map exists, because the location layer is updated at
        // the same time.
        super.changeMapLoc(location);
        if (baiduMap != null) {
            myLat = location.getLatitude();
            myLng = location.getLongitude();
            MyLocationData locData = new MyLocationData.Builder().latitude(myLat).longitude(myLng).build();
            baiduMap.setMyLocationData(locData);
        }
    }

    /**
     * Reloads the order on each mileage broadcast and posts its stored mileage to the handler as a
     * double.
     */
    class PtDisChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            orderInfo = OrderInfo.findByID(orderID);
            Message message = new Message();
            message.what = DIS_CHANGE;
            message.obj = orderInfo.mileage;
            handler.sendMessage(message);
        }
    }


    Handler handler = new Handler(new Handler.Callback() {
        // Last mileage from DIS_CHANGE, kept across messages so XS_TIME_CHANGE can price distance;
        // it is 0 until the first mileage message arrives.
        double lastkilometer;

        @Override
        public boolean handleMessage(Message message) {
            DecimalFormat df = new DecimalFormat("0.0");
            switch (message.what) {
                // Shows wait seconds as mm:ss, e.g. 125 s gives "02:05", and stores the whole
                // minutes (2) on the order. Nothing happens if the order is gone or is neither
                // running nor waiting.
                case SHOW_TIME:
                    long waitTimeSeconds = (long) message.obj;
                    orderInfo = OrderInfo.findByID(orderID);
                    if (orderInfo != null && (orderInfo.subStatus == 3 || orderInfo.subStatus == 5)) {
                        long minutes = waitTimeSeconds / 60;
                        long secs = waitTimeSeconds % 60;
                        String minStr;
                        String secStr;
                        if (minutes < 10) {
                            minStr = "0" + minutes;
                        } else {
                            minStr = "" + minutes;
                        }
                        if (secs < 10) {
                            secStr = "0" + secs;
                        } else {
                            secStr = "" + secs;
                        }
                        jishi_time.setText(minStr + ":" + secStr);
                        orderInfo.waitedTime = (int) minutes;
                        orderInfo.waitedTime();

                        // The fare is redrawn only on whole minutes, e.g. at 120 s, when the
                        // calculator is rebuilt from storage.
                        if (waitTimeSeconds % 60 == 0) {
                            calc = new CalculateUtils(orderID);
                            if (!orderInfo.errandValuationMethod) {
                                money_txt.setText(df.format(orderInfo.shouldCash));
                            } else {
                                money_txt.setText(df.format(calc.disCost + calc.qbCost + calc.travalTimeCost + calc.waitCost));
                            }

                        }
                    }
                    break;
                case DIS_CHANGE:
                    // Rebuilds the calculator and, unless the price is fixed, reprices with the
                    // new distance: e.g. 5 + 1 + 2 + 8 = 16.0. That result is shown only under
                    // errand valuation; otherwise the stored total is shown.
                    calc = new CalculateUtils(orderID);//计价
                    DecimalFormat df1 = new DecimalFormat("0.0");
                    double kilometer = (double) message.obj;
                    lastkilometer = kilometer;
                    double shouldCash = orderInfo.shouldCash;
                    if (!orderInfo.fixPrice) {
                        double distancefee = calc.calcuteDrive(kilometer);
                        shouldCash = (calc.qbCost + calc.waitCost + calc.travalTimeCost + distancefee);
                    }
                    if (!orderInfo.errandValuationMethod) {
                        money_txt.setText(df.format(orderInfo.shouldCash));
                    } else {
                        money_txt.setText(df.format(shouldCash));
                    }
                    // Travel time is shown as the calculator's raw seconds value.
                    driving_time.setText(String.valueOf(calc.travelSeconds));
                    meter_txt.setText("" + df1.format(kilometer));
                    break;
                case XS_TIME_CHANGE:
                    DecimalFormat df2 = new DecimalFormat("0.0");
                    // Reprices using the calculator from its last rebuild, the new seconds and the
                    // last known mileage. When no mileage message has come yet, the stored mileage
                    // is shown.
                    long travelSeconds = (long) message.obj;
                    double shouldCash1 = orderInfo.shouldCash;
                    if (!orderInfo.fixPrice) {
                        double travalTimeCost = calc.calcuteJsTimeCost(travelSeconds);
                        double dsitance = calc.calcuteDrive(lastkilometer);
                        shouldCash1 = calc.qbCost + calc.waitCost + travalTimeCost + dsitance;
                    }
                    if (!orderInfo.errandValuationMethod) {
                        money_txt.setText(df2.format(orderInfo.shouldCash));
                    } else {
                        money_txt.setText(df2.format(shouldCash1));
                    }
                    driving_time.setText(String.valueOf(travelSeconds));
                    if (lastkilometer == 0) {
                        lastkilometer = orderInfo.mileage;
                    }
                    meter_txt.setText("" + df2.format(lastkilometer));
                    break;
                case REFUSE_SUCCESS:
                    // Removes the order, its extra info and its location records, then closes the
                    // screen.
                    orderInfo.delete();
                    if (OrderExtInfo.findOne(orderID) != null) {
                        OrderExtInfo.delete(orderID);
                    }
                    if (UserLocationInfo.findByOrderID(orderID).size() != 0) {
                        UserLocationInfo.deleteByOrderID(orderID);
                    }
                    finish();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

}
