/*
 * Runs the driver's screen for one errand order. It shows the addresses, photos, a map with pickup
 * and drop-off markers and a live fare meter, and switches its controls by order state: status 1
 * new, subStatus 2 accepted, 3 running, 5 waiting. onCreate binds and wires the views, and
 * onResume reloads the stored order and resumes the presenter. Presenter callbacks and a distance
 * broadcast post messages to one handler, which recomputes fares with CalculateUtils and writes
 * the meter on the main thread. Accepting and starting go through presenter.paotuiUpdateStatus and
 * return through ptJiedanSuccess and ptRunSuccess; the slider's onDone ends in settlement.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PaoTuiFlow extends OrderBaseActivity implements SlideView.SlideListener ,View.OnClickListener,OnGetGeoCoderResultListener,FreightInterface{
    /**
     * Message codes for handler: elapsed waiting seconds, a distance update, elapsed travel
     * seconds, and a confirmed refusal.
     */
    public static final int SHOW_TIME = 0;
    public static final int DIS_CHANGE = 1;
    public static final int XS_TIME_CHANGE = 2;
    public static final int REFUSE_SUCCESS = 3;

    @InjectView(R.id.nav_title) TextView nav_title;
    @InjectView(R.id.order_time) TextView order_time;
    @InjectView(R.id.start_addr) TextView start_addr;
    @InjectView(R.id.call_icon) Button call_icon;
    @InjectView(R.id.end_addr) TextView end_addr;
    @InjectView(R.id.order_remark) TextView order_remark;
    @InjectView(R.id.detail_img_1) ImageView detail_img_1;
    @InjectView(R.id.detail_img_2) ImageView detail_img_2;
    @InjectView(R.id.detail_img_3) ImageView detail_img_3;
    @InjectView(R.id.detail_img_4) ImageView detail_img_4;
    @InjectView(R.id.detail_img_5) ImageView detail_img_5;
    @InjectView(R.id.big_imgs_container) LinearLayout big_imgs_container;
    @InjectView(R.id.start_run) Button start_run;
    @InjectView(R.id.slider) SlideView slider;
    @InjectView(R.id.daohang_icon) Button daohang_icon;
    @InjectView(R.id.loc_icon) Button loc_icon;
    @InjectView(R.id.driving_time) TextView driving_time;
    /**
     * The two meter fields show distance in kilometres and the fare, both with one decimal.
     */
    @InjectView(R.id.left_taxi_meter) TextView meter_txt;
    @InjectView(R.id.right_taxi_meter) TextView money_txt;

    @InjectView(R.id.rotate_btn) FrameLayout rotate_btn;
    @InjectView(R.id.rotate_top) ImageView rotate_top;
    @InjectView(R.id.rotate_bottom) ImageView rotate_bottom;
    @InjectView(R.id.hide_container) LinearLayout hide_container;
    @InjectView(R.id.show_container) LinearLayout show_container;
    @InjectView(R.id.map_view) MapView mMapView;

    @InjectView(R.id.destroy_order) TextView destroy_order;
    @InjectView(R.id.taximeter_container) LinearLayout taximeter_container;
    @InjectView(R.id.jishi_time) Button jishi_time;
    @InjectView(R.id.new_order_con) LinearLayout new_order_con;
    @InjectView(R.id.refuse_order) Button refuse_order;
    @InjectView(R.id.jie_dan) Button jie_dan;
    @InjectView(R.id.detail_type) TextView detail_type;
    private FreightPresenter presenter;
    private  BaiduMap baiduMap;
    /**
     * One animation is shared by both arrows. Its end listener, set up in initRotateBtn, does the
     * actual panel move.
     */
    private Animation rotate;
    /**
     * True while the panel is slid down and the top arrow is shown. It flips when the rotate
     * animation ends, not on the click.
     */
    private boolean arrowTop;
    private PtDisChangeReceiver disChangeReceiver;
    /**
     * Fare calculator for this order. It is rebuilt from storage in onResume, on each whole minute
     * of waiting, on each distance update and in onDone. XS_TIME_CHANGE reuses whatever instance
     * is current.
     */
    private CalculateUtils calc;
    private ImageView[] imgViews;
    private String [] imgsUrl;
    private ImageLoader imageLoader;
    /**
     * Thumbnail and full-size URLs are kept in the same order, so index i names the same photo in
     * both lists.
     */
    private List<String> smallImgUrls;
    private List<String> bigImgUrls;
    private ViewPager advPager;
    private RelativeLayout advpager_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paotui_flow);
        // Views are bound before any init method runs, since all of those methods read the
        // injected fields.
        ButterKnife.inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The presenter reports back to this activity through the FreightInterface methods below.
        presenter = new FreightPresenter(this,this,orderID,this);
        initTopVisible();
        initRotateBtn();
        initBaidu();
        // initHideContainer must run before initAdvContainer, because it creates and fills
        // bigImgUrls, which the pager adapter is built on. The thumbnail click handlers use
        // advPager, but only when clicked, by which time the pager exists.
        initHideContainer();
        initAdvContainer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Distance updates arrive as this broadcast. Registering in onStart and unregistering in
        // onStop limits them to the time the screen is visible. BROADCAST_PERMISSION means a
        // sender must hold that permission for its broadcast to be delivered here.
        IntentFilter disFilter = new IntentFilter("com.taltanix.daijia.driver.sihaibinggedaijia.location.ON_PT_DIS_CHANGE");
        disChangeReceiver = new PtDisChangeReceiver();
        registerReceiver(disChangeReceiver,disFilter, BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(disChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded to the MapView, as the Baidu map SDK expects.
        mMapView.onResume();
        // calc is rebuilt before showWhatByStatus, which reads its cost parts when the order is
        // running or waiting.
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
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Builds a square pager overlay inside big_imgs_container, with each side equal to the screen
     * width. On a 1080-pixel-wide screen the pager is 1080 by 1080 and sits at the bottom of its
     * container. A thumbnail click shows the container at that photo, and a click on the container
     * hides it.
     */
    private void initAdvContainer() {
        advpager_container = new RelativeLayout(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        //让viewpager的和图片的宽高一样
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                screenWidth,screenWidth);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        advpager_container.setLayoutParams(params);

        big_imgs_container.addView(advpager_container);

        advPager = new ViewPager(this);
        // The same params object serves both the container and the pager, so the two share the
        // square size and the bottom alignment.
        advPager.setLayoutParams(params);
        advpager_container.addView(advPager);

        // The adapter is given bigImgUrls, which initHideContainer has already filled.
        AdvAdapter adapter = new AdvAdapter(this,bigImgUrls);
        advPager.setAdapter(adapter);
        advPager.setCurrentItem(0);
    }

    /**
     * Parses orderInfo.imgs into URL pairs and loads up to five thumbnails. The field holds
     * comma-separated entries, and each entry is split on '-' into a full-size part (index 0) and
     * a thumbnail part (index 1), both prefixed with the server address. For example,
     * 'a.jpg-a_s.jpg,b.jpg-b_s.jpg' gives two photos. Each entry must contain a '-' for index 1 to
     * exist.
     */
    private void initHideContainer() {
        RequestQueue mQueue = DriverApp.getInstance().getRequestQueue();
        imageLoader = new ImageLoader(mQueue, new BitmapCache());

        order_remark.setText(orderInfo.memo);

        imgViews = new ImageView[]{detail_img_1,detail_img_2,
                detail_img_3,detail_img_4,detail_img_5};

        smallImgUrls = new ArrayList<>();
        bigImgUrls = new ArrayList<>();
        if(StringUtils.isNotBlank(orderInfo.imgs)){
            if(orderInfo.imgs.contains(",")){
                imgsUrl = orderInfo.imgs.split(",");
            }else{
                imgsUrl = new String[]{orderInfo.imgs};
            }
            // Only the first entry is checked for blankness. A leading blank entry, as in ',x-y',
            // leaves both lists empty, so no thumbnail is shown.
            if(StringUtils.isNotBlank(imgsUrl[0])){
                for(int i = 0 ;i< imgsUrl.length;i++){
                    String[] img = imgsUrl[i].split("-");
                    smallImgUrls.add(App.me().getServer()+img[1]);
                    bigImgUrls.add(App.me().getServer()+img[0]);
                }
            }

            // Entry i is shown in thumbnail slot i, and bigImgUrls keeps the same order, so a
            // click on slot i opens pager page i. There are five slots; a blank list shows none.
            for(int i=0;i<smallImgUrls.size() && i<imgViews.length;i++){
                imgViews[i].setVisibility(View.VISIBLE);
                final int finalI = i;
                imgViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        big_imgs_container.setVisibility(View.VISIBLE);
                        advPager.setCurrentItem(finalI);
                    }
                });
                // A successful load is scaled and given rounded corners. A failed load shows the
                // no_img drawable, treated the same way. Volley's ImageLoader may first call
                // onResponse with a null bitmap while the request is still pending, and that call
                // leaves the slot unchanged.
                imageLoader.get(smallImgUrls.get(i), new PaoTuiOrderDetail.MyImageListener(imgViews[i]) {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isCached) {
                        Bitmap bitmap = imageContainer.getBitmap();
                        if(bitmap != null){
                            Bitmap roundedCornerBitmap = Utils.GetRoundedCornerBitmap(Utils.zoomBitmap(bitmap));
                            imageView.setImageBitmap(roundedCornerBitmap);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.no_img);
                        Bitmap roundedCornerBitmap = Utils.GetRoundedCornerBitmap(Utils.zoomBitmap(bitmap));
                        imageView.setImageBitmap(roundedCornerBitmap);
                    }
                });

                // Once a thumbnail exists, clicking the open pager overlay hides it again. With no
                // thumbnails the loop body never runs, so this listener is not set.
                big_imgs_container.setOnClickListener(this);
            }
        }
    }

    /**
     * Hides the map's built-in zoom buttons by finding the ZoomControls child of the MapView. It
     * then turns on buildings and the my-location layer and wires marker clicks and the map-loaded
     * event.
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
        baiduMap.setBuildingsEnabled(true);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers are told apart by the z-index given when they are added in
                // onGetReverseGeoCodeResult and ptRunSuccess: 1 is the drop-off and 2 is the
                // pickup. Each click shows that address with the client's name.
                if (marker.getZIndex() == 1) {
                    presenter.showAddress(orderInfo.toPlace,orderInfo.clientName,orderInfo.endLat,orderInfo.endLng,baiduMap);
                } else if (marker.getZIndex() == 2) {
                    presenter.showAddress(orderInfo.fromPlace,orderInfo.clientName,orderInfo.clientLatitude,orderInfo.clientLongitude,baiduMap);
                }
                return false;
            }
        });

        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // If the panel was slid down before the map finished loading, starting the
                // animation now slides it back up, because the end listener reverses whatever
                // arrowTop says.
                if(arrowTop){
                    rotate_top.startAnimation(rotate);
                }
            }
        });
    }

    /**
     * Starting from arrowTop false, the first run ends by moving hide_container down by
     * show_container's height and rotate_btn down by hide_container's height over 500 ms, and
     * showing the top arrow. The next run moves both views back to 0 and shows the bottom arrow.
     * Heights are read when the animation ends, so they come from the laid-out views.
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
                if(arrowTop){
                    rotate_top.setVisibility(View.GONE);
                    rotate_bottom.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(hide_container, "translationY", 0).
                            setDuration(500).start();
                    ObjectAnimator.ofFloat(rotate_btn, "translationY", 0).
                            setDuration(500).start();
                    arrowTop = false;
                }else{
                    rotate_bottom.setVisibility(View.GONE);
                    rotate_top.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(hide_container, "translationY",show_container.getHeight()).
                            setDuration(500).start();
                    ObjectAnimator.ofFloat(rotate_btn, "translationY",hide_container.getHeight()).
                            setDuration(500).start();
                    arrowTop = true;
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Fills the fixed order details once in onCreate and makes this activity the click handler for
     * every button and the slider's listener. showWhatByStatus later overwrites the title and the
     * visibilities from fresh data.
     */
    private void initTopVisible() {
        if (orderInfo.subStatus== 2) {
            nav_title.setText("已接单");
        } else if (orderInfo.subStatus== 3) {
            nav_title.setText("执行中");
        }
        detail_type.setText(orderInfo.carTypeName);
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
     * Reloads the order from storage and shows the controls for its state. subStatus is checked
     * before status, so the new-order buttons for status 1 appear only when subStatus is not 2, 3
     * or 5. Any other combination leaves the visibilities as they were.
     */
    private void showWhatByStatus() {
        orderInfo = OrderInfo.findByID(orderID);
        if (orderInfo.subStatus == 2) {
            nav_title.setText("已接单");
            new_order_con.setVisibility(View.GONE);
            start_run.setVisibility(View.VISIBLE);
            taximeter_container.setVisibility(View.GONE);
            slider.setVisibility(View.GONE);
        } else if (orderInfo.subStatus == 3||orderInfo.subStatus==5){
            if(orderInfo.subStatus==3){
                nav_title.setText("执行中");
            } else{
                nav_title.setText("等待..");
            }
            new_order_con.setVisibility(View.GONE);
            start_run.setVisibility(View.GONE);
            slider.setVisibility(View.VISIBLE);
            taximeter_container.setVisibility(View.VISIBLE);
            driving_time.setText(orderInfo.travelTime+"分钟");
            meter_txt.setText(df.format(orderInfo.mileage));

            // With errandValuationMethod false the stored shouldCash is shown as it is. With it
            // true the fare is the sum of calc's qbCost, travalTimeCost, waitCost and disCost, so
            // calc must already be built.
            if(!orderInfo.errandValuationMethod){
                money_txt.setText(df.format(orderInfo.shouldCash));
            }else{
                money_txt.setText(df.format(calc.qbCost+calc.travalTimeCost+calc.waitCost+calc.disCost));
            }
            slider.setText("滑动完成任务>>>");
            // When a wait record exists, its stored seconds go through the SHOW_TIME path right
            // away, so the timer button shows the saved wait.
            if(OrderExtInfo.findOne(orderID) != null){
                long waitTime = OrderExtInfo.findOne(orderID).waitSeconds;
                showWaitTime(waitTime);
            }
        } else if (orderInfo.status == 1) {
            nav_title.setText("新订单");
            start_run.setVisibility(View.GONE);
            taximeter_container.setVisibility(View.GONE);
            slider.setVisibility(View.GONE);
            new_order_con.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One-decimal format shared by the status display; 12.36 shows as 12.4.
     */
    DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Created in a field initializer, so the handler is tied to the thread that constructs the
     * activity. Every case below runs on that thread and can touch views directly. lastkilometer
     * lives in the callback object and keeps its value across messages.
     */
    Handler handler = new Handler(new Handler.Callback() {
        double lastkilometer ;

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case SHOW_TIME:
                    long waitTimeSeconds = (long) message.obj;
                    orderInfo = OrderInfo.findByID(orderID);
                    if(orderInfo!=null&&(orderInfo.subStatus==5||orderInfo.subStatus==3)){
                        // Turns seconds into mm:ss with each part padded to two digits. 125
                        // seconds gives m=2, s=5 and '02:05'. Minutes are not capped, so 6000
                        // seconds gives '100:00'.
                        long m = waitTimeSeconds/60;
                        long s = waitTimeSeconds%60;
                        String min ,sec;

                        if(m<10){
                            min = "0"+m;
                        }else {
                            min = ""+m;
                        }
                        if(s<10){
                            sec = "0"+s;
                        }else{
                            sec = ""+s;
                        }

                        jishi_time.setText(min+":"+sec);

                        // Whole waited minutes are saved on the order; 125 seconds stores 2.
                        orderInfo.waitedTime = (int) m;
                        orderInfo.waitedTime();
                        DecimalFormat df = new DecimalFormat("0.0");
                        // The fare is recomputed only on whole minutes (0, 60, 120 and so on), so
                        // the displayed waiting fare changes at most once a minute.
                        if(waitTimeSeconds%60==0){
                            calc = new CalculateUtils(orderID);
                            if(!orderInfo.errandValuationMethod){
                                money_txt.setText(df.format(orderInfo.shouldCash));
                            }else{
                                money_txt.setText(df.format(calc.disCost+calc.qbCost+calc.travalTimeCost+calc.waitCost));
                            }
                        }
                    }
                    break;
                case DIS_CHANGE:
                    calc = new CalculateUtils(orderID);
                    DecimalFormat df = new DecimalFormat("0.0");
                    // The receiver sends the stored mileage, so this is the order's total
                    // kilometres, not an increment. It is also kept in lastkilometer for
                    // XS_TIME_CHANGE.
                    double kilometer = (double) message.obj;
                    lastkilometer=kilometer;

                    double shouldCash = orderInfo.shouldCash;
                    // For a price that is not fixed, the fare is rebuilt from the new distance. It
                    // is shown only when errandValuationMethod is true; otherwise the stored
                    // shouldCash is displayed.
                    if(!orderInfo.fixPrice){
        			    double distancefee = calc.calcuteDrive(kilometer);
        			    shouldCash = calc.qbCost+calc.waitCost+calc.travalTimeCost+distancefee;
                    }
                    if(!orderInfo.errandValuationMethod){
                        money_txt.setText(df.format(orderInfo.shouldCash));
                    }else{
                        money_txt.setText(df.format(shouldCash));
                    }

                    // Shows calc.travelSeconds as a raw seconds count.
                    driving_time.setText(String.valueOf(calc.travelSeconds));

                    meter_txt.setText(""+df.format(kilometer));
                    break;
                case XS_TIME_CHANGE:
                    DecimalFormat df1 = new DecimalFormat("0.0");
                    long travelSeconds = (long) message.obj;
                    // Until a distance broadcast has arrived, lastkilometer is 0, and the stored
                    // mileage is used instead.
                    if(lastkilometer == 0){
                        lastkilometer = orderInfo.mileage;
                    }
                    // Uses the same fare rule as DIS_CHANGE, but the time cost comes from the
                    // seconds in the message and the distance from lastkilometer. calc is not
                    // rebuilt here, so its qbCost and waitCost come from its last rebuild.
                    double shouldCash1 = orderInfo.shouldCash;
                    if(!orderInfo.fixPrice){
                       double travalTimeCost = calc.calcuteJsTimeCost(travelSeconds);
                       double disCost = calc.calcuteDrive(lastkilometer);
                       shouldCash1 = calc.qbCost+calc.waitCost+travalTimeCost+disCost;
                    }

                    if(!orderInfo.errandValuationMethod){
                        money_txt.setText(df1.format(orderInfo.shouldCash));
                    }else{
                        money_txt.setText(df1.format(shouldCash1));
                    }
                    driving_time.setText(String.valueOf(travelSeconds));
                    meter_txt.setText(""+df1.format(lastkilometer));
                    break;
                case REFUSE_SUCCESS:
                    // After the refusal succeeds, the order and its wait and location records are
                    // removed locally before the screen closes.
                    orderInfo.delete();
                    if(OrderExtInfo.findOne(orderID) != null){
                        OrderExtInfo.delete(orderID);
                    }
                    if(UserLocationInfo.findByOrderID(orderID).size() != 0){
                        UserLocationInfo.deleteByOrderID(orderID);
                    }
                    finish();
                    break;
            }
            return false;
        }
    });

    ProgressHUD progressHUD;
    /**
     * SlideView listener callback. For a price that is not fixed, it recomputes the distance and
     * time costs from the stored mileage and travelTime. shouldCash becomes qbFee + waitFee +
     * disFee + travalTimeCost, passed through NumberUtils.toLong, except for a 'paotui' order with
     * errandValuationMethod false. The order is then saved as subStatus 4 with a finish time, and
     * the settlement screen opens with orderID.
     */
    @Override
    public void onDone() {
        orderInfo = OrderInfo.findByID(orderID);
        calc = new CalculateUtils(orderID);
        if(!orderInfo.fixPrice){
            orderInfo.disFee = calc.calcuteDrive(orderInfo.mileage);
            orderInfo.travalTimeCost = calc.calcuteJsTimeCost(orderInfo.travelTime);
            if(!orderInfo.orderType.equals("paotui")||orderInfo.errandValuationMethod){
                orderInfo.shouldCash = NumberUtils.toLong(orderInfo.qbFee + orderInfo.waitFee + orderInfo.disFee + orderInfo.travalTimeCost);
            }
            orderInfo.updateDisTravelTimeCostshouldCash();
        }
        orderInfo.subStatus = 4;
        orderInfo.finishTime = System.currentTimeMillis();
        orderInfo.subAndFinishTime();
        Intent intent = new Intent(this, ShenbuSettleActivity.class);
        intent.putExtra("orderID", orderID);
        finish();
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.call_icon:
                Utils.call(this, orderInfo.clientPhone);
                break;
            case R.id.rotate_btn:
                // The click only starts the animation on whichever arrow is showing. The panel
                // move and the arrowTop flip happen when the animation ends.
                if(arrowTop){
                    rotate_top.startAnimation(rotate);
                }else{
                    rotate_bottom.startAnimation(rotate);
                }
                break;
            case R.id.big_imgs_container:
                big_imgs_container.setVisibility(View.GONE);
                break;
            case R.id.loc_icon:
                presenter.locAndAddMarker(baiduMap);
                break;
            case R.id.refuse_order:
                RefuseDialog refuseDialog = new RefuseDialog();
                refuseDialog.setContext(this);
                refuseDialog.setOrderId(orderID);
                refuseDialog.setType("paotui");
                refuseDialog.setListener(new RefuseDialog.RefuseListener() {
                    @Override
                    public void refuseSuccess() {
                        handler.sendEmptyMessage(REFUSE_SUCCESS);
                    }
                });
                refuseDialog.show(getSupportFragmentManager(), "refuse");
                break;
            case R.id.jishi_time:
                // Toggles waiting. From running (3) it moves to waiting (5), cancels the timer and
                // starts the wait. From waiting it zeroes the stored pause time, returns to 3,
                // cancels the timer and calls presenter.onResume. The checkpoint's isCheck is set
                // to 1 while waiting and 0 while running, and it is saved after either branch.
                orderInfo=OrderInfo.findByID(orderID);
                PaoTuiCheckPoint point = PaoTuiCheckPoint.findByID(orderInfo.id);
                if(orderInfo.subStatus==3){
                    nav_title.setText("等待..");
                    point.isCheck=1;
                    OrderInfo.updateStatus(2,5,orderID);
                    presenter.cancelTimer();
                    presenter.startWait();
                    Drawable drawable = getResources().getDrawable(R.drawable.stop_timing);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    jishi_time.setCompoundDrawables(drawable, null, null, null);
                }else if(orderInfo.subStatus==5){
                    nav_title.setText("执行中");
                    point.isCheck=0;
                    OrderExtInfo.updateWaitSecondsPauseTime(0L,orderID);
                    OrderInfo.updateStatus(2,3,orderID);
                    presenter.cancelTimer();
                    presenter.onResume();
                    Drawable drawable = getResources().getDrawable(R.drawable.start_timing);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    jishi_time.setCompoundDrawables(drawable, null, null, null);
                }
                point.updateIsCheck();

                break;
            case R.id.start_run:
                presenter.paotuiUpdateStatus(orderInfo.id,"run");//开始配送
                break;
            case R.id.jie_dan:
                presenter.paotuiUpdateStatus(orderID,"jiedan");//接单
                break;
            case R.id.daohang_icon:
                WayPoint toPoint = null;
                // The destination follows the order's stage: the pickup for new or accepted
                // orders, and the drop-off while running. Waiting and any other state get a toast
                // and no navigation.
                if (orderInfo.subStatus == 2 || orderInfo.status == 1) {
                    toPoint = new WayPoint();
                    toPoint.address = orderInfo.fromPlace;
                    toPoint.lat = orderInfo.clientLatitude;
                    toPoint.lng = orderInfo.clientLongitude;
                } else if (orderInfo.subStatus == 3) {
                    toPoint = new WayPoint();
                    toPoint.address = orderInfo.toPlace;
                    toPoint.lat = orderInfo.endLat;
                    toPoint.lng = orderInfo.endLng;
                }
                if (toPoint != null) {
                    SelectDaohangDialog selectDaohangDialog = new SelectDaohangDialog();
                    Bundle bundle = new Bundle();
                    // The driver's position comes from changeMapLoc and reverse geocoding. The
                    // dialog receives it together with the target coordinates.
                    bundle.putDouble("myLat", myLat);
                    bundle.putDouble("myLng", myLng);
                    bundle.putDouble("endLat", toPoint.lat);
                    bundle.putDouble("endLng", toPoint.lng);
                    selectDaohangDialog.setMyAddr(myAddr);
                    selectDaohangDialog.setToPlace(toPoint.address);
                    selectDaohangDialog.setContext(this);
                    selectDaohangDialog.setArguments(bundle);
                    selectDaohangDialog.show(getFragmentManager(), "snai");
                }else{
                    ToastUtil.showMessage(this, "无效的地点，不能开启导航");
                }
                break;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    private double myLat;
    private double myLng;
    private String myAddr;

    /**
     * Builds the driver's address from the street, then the street number, then a space and the
     * first POI name; when the street is blank, the fallback text starts the string. It then
     * redraws the map: it clears it and adds the pickup marker at z-index 2. The drop-off marker
     * at z-index 1 is added only if both end coordinates are non-zero. Finally it fits the view
     * around those points and the driver, and requests a route.
     */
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
            if (pois != null&&pois.size()!=0) {
                if (StringUtils.isNotBlank(pois.get(0).name)) {
                    myAddr = String.format("%s%s", myAddr, " " + pois.get(0).name);
                }
            }

            // getRouteLine starts from these coordinates, so they must be set before it runs
            // below.
            myLat = result.getLocation().latitude;
            myLng = result.getLocation().longitude;

            baiduMap.clear();

            BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.freight_start);
            OverlayOptions startOption = new MarkerOptions()
                    .position(new LatLng(orderInfo.clientLatitude, orderInfo.clientLongitude))
                    .icon(startIcon)
                    .zIndex(2);
            baiduMap.addOverlay(startOption);

            if(orderInfo.endLat != 0 && orderInfo.endLng != 0){
                BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.freight_end);
                OverlayOptions endOption = new MarkerOptions()
                        .position(new LatLng(orderInfo.endLat, orderInfo.endLng))
                        .icon(endIcon)
                        .zIndex(1);
                baiduMap.addOverlay(endOption);
            }

            List<LatLng> latlngs = new ArrayList<>();
            latlngs.add(new LatLng(orderInfo.clientLatitude, orderInfo.clientLongitude));
            if(orderInfo.endLat != 0 && orderInfo.endLng != 0){
                latlngs.add(new LatLng(orderInfo.endLat, orderInfo.endLng));
            }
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
        progressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
    }

    @Override
    public void hideLoading() {
        // Only a dialog that is still showing is dismissed, so repeated hides do nothing.
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    @Override
    public void showNoOrder() {
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showMessage(this, msg);
    }

    @Override
    public void lineAddToMap(List<DrivingRouteLine> routeLines) {
        // Each route line gets its own overlay on the map. Nothing is removed first, so earlier
        // routes stay until baiduMap.clear runs in onGetReverseGeoCodeResult or ptRunSuccess.
        for(DrivingRouteLine line :routeLines){
            DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(baiduMap);
            routeOverlay.setData(line);
            routeOverlay.addToMap();
        }
    }

    @Override
    public void showWaitTime(long time) {
        // Wait time reaches the screen only through handler, so the presenter may call this from
        // any thread. The boxed long is unpacked in SHOW_TIME.
        Message msg = new Message();
        msg.what = SHOW_TIME;
        msg.obj = time;
        handler.sendMessage(msg);
    }

    @Override
    public void showTravelTime(long time) {
        // Same routing as showWaitTime, for XS_TIME_CHANGE, where the value is read back as a
        // long.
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
        // Start confirmed: the order becomes status 2 and subStatus 3 with arriveBookTime saved,
        // the presenter starts driving, and the checkpoint is reset to not waiting. The map is
        // then redrawn, and the route request no longer passes the pickup, since getRouteLine adds
        // it only for subStatus 2.
        orderInfo.status=2;
        orderInfo.subStatus = 3;
        orderInfo.arriveBookTime = System.currentTimeMillis();
        orderInfo.updateStatusSubStatusArriveTime();

        presenter.startDrive();
        PaoTuiCheckPoint point = PaoTuiCheckPoint.findByID(orderID);
        point.isCheck=0;
        point.updateIsCheck();
        showWhatByStatus();

        baiduMap.clear();
        BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.freight_start);
        OverlayOptions startOption = new MarkerOptions()
                .position(new LatLng(orderInfo.clientLatitude, orderInfo.clientLongitude))
                .icon(startIcon)
                .zIndex(2);
        baiduMap.addOverlay(startOption);
        if(orderInfo.endLat != 0 && orderInfo.endLng != 0){
            BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.freight_end);
            OverlayOptions endOption = new MarkerOptions()
                    .position(new LatLng(orderInfo.endLat, orderInfo.endLng))
                    .icon(endIcon)
                    .zIndex(1);
            baiduMap.addOverlay(endOption);
        }
        getRouteLine();
    }

    @Override
    public void ptJiedanSuccess() {
        // Acceptance confirmed: status 2 and subStatus 2 are saved, and the screen switches to the
        // start button.
        orderInfo.status=2;
        orderInfo.subStatus = 2;
        orderInfo.updateStatusSubStatus();
        showWhatByStatus();
    }

    /**
     * Ignores the intent's content. Each broadcast rereads the order and sends its stored mileage
     * to the handler.
     */
    class PtDisChangeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            orderInfo = OrderInfo.findByID(orderID);
            Message msg = new Message();
            msg.what = DIS_CHANGE;
            msg.obj = orderInfo.mileage;
            handler.sendMessage(msg);
        }
    }

    /**
     * Asks the presenter for a driving route from the driver's last position to the drop-off.
     * While the order is accepted (subStatus 2), the pickup is added as a pass-by point, giving
     * the route driver, then pickup, then drop-off. The results come back through lineAddToMap.
     */
    private void getRouteLine(){
        // Without a drop-off point (0, as the markers take it) no route is planned.
        if(orderInfo.endLat == 0 || orderInfo.endLng == 0){
            return;
        }
        PlanNode startNode = PlanNode.withLocation(new LatLng(myLat,myLng));
        PlanNode endNode = PlanNode.withLocation(new LatLng(orderInfo.endLat, orderInfo.endLng));
        List<PlanNode> passBy = new ArrayList<>();
        if(orderInfo.subStatus == 2){
            passBy.add(PlanNode.withLocation(new LatLng(orderInfo.clientLatitude, orderInfo.clientLongitude)));
        }
        DrivingRoutePlanOption option = new DrivingRoutePlanOption().from(startNode).to(endNode).passBy(passBy);
        presenter.searchLine(option);
    }

    /**
     * Keeps myLat and myLng current and moves the my-location dot. Until initBaidu has set
     * baiduMap, only the base class handles the fix.
     */
    @Override
    protected void changeMapLoc(Location location) {
        super.changeMapLoc(location);
        if(baiduMap != null){
            myLat = location.getLatitude();
            myLng = location.getLongitude();
            MyLocationData locData = new MyLocationData.Builder().latitude(myLat).longitude(myLng).build();
            baiduMap.setMyLocationData(locData);
        }
    }
}
