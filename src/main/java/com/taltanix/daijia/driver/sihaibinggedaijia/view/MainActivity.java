/*
 * Runs the driver's main screen after login: four bottom tabs swap fragments into main_frame, and
 * badges on the work and notice tabs show counts capped at 99. onCreate prepares the Baidu
 * navigation engine (only when external storage is mounted), raises music volume to its maximum,
 * builds the HTTP executor, starts the location service, checks for updates, turns on push and
 * registers a receiver that recounts stored notices. onStart checks GPS and WiFi and may open the
 * meter for an order named in the launch intent. Each onResume posts a signed queryNotice request
 * whose notices are saved locally and counted for the badge.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.NoticeInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.fragment.MoreFragment;
import com.taltanix.daijia.driver.sihaibinggedaijia.fragment.NearDriver;
import com.taltanix.daijia.driver.sihaibinggedaijia.fragment.NotifyFragment;
import com.taltanix.daijia.driver.sihaibinggedaijia.fragment.WorkFragment;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.CommonResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.NoticePageResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.phone.PhoneFunc;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.LocationService;
import com.taltanix.daijia.driver.sihaibinggedaijia.update.UpdateManager;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.UIHelper;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.Utils;
import com.igexin.sdk.PushManager;
import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @file  MainActivity 
 * @brief 进入登陆成功之后的主界面
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, WorkFragment.MyListener {
    /**
     * Set in onCreate to the most recently created activity so other classes can reach it
     * statically.
     */
    public static MainActivity instance = null;
    private View workLay;
    private View statisticsLay;
    private View notifyLay;
    private View moreLay;
    /**
     * Sent as the page parameter of queryNotice; nothing in this class changes it from 0.
     */
    public int currentPage = 0;
    /**
     * Index 0 to 3 of the tab last opened through onClick; selectMenu only restyles and leaves
     * this unchanged.
     */
    public int currentFragment = 0;
    /**
     * Built in onCreate, which always precedes onResume, so loadDataFromNetwork can use it.
     */
    private HttpAsyncExecutor asyncExecutor;
    private DriverInfo driver;
    /**
     * Page size sent with queryNotice, so one response carries at most this many notices.
     */
    private int limit = 10;

    public TextView workWarning;
    public TextView notifyWarning;
    /**
     * Replaced by a new instance on every work-tab click; onCreate clicks the work tab, so
     * refresh() has a fragment to call from the start.
     */
    WorkFragment workFragment;

    //广播接收命令来更新未读信息的总数
    protected NewNoticeNumberReceiver newNoticeNumberReceiver;
    /**
     * Broadcast action that makes NewNoticeNumberReceiver recount stored notices and redraw the
     * notice badge.
     */
    public static final String NEW_NOTICE_NUMBER = "com.taltanix.daijia.driver.sihaibinggedaijia.view.activity.NEW_NOTICE_NUMBER";

    private UpdateManager updateManager;

    //导航
    private static final String APP_FOLDER_NAME = "EMDriverNavi";
    /**
     * Filled by initDirs; stays null when external storage is not mounted, and then the navigation
     * engine is not initialized.
     */
    private String mSDCardPath = null;

    // 主要为了获取导航语音信息
    private Handler ttsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
            case 1:
                Log.e("Handler", "TTS play start");
                // TTS开始播放
                break;
            case 2:
                Log.e("Handler", "TTS play end");
                // TTS播放结束
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        //打开导航日志
        BNOuterLogUtil.setLogSwitcher(true);
        // initDirs must run first because it sets mSDCardPath, which initNavi hands to the engine.
        if (initDirs()) {
            initNavi();
        }
        instance = this;
        //获取系统音量最大值并设置音量
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_PLAY_SOUND
                | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        workLay = findViewById(R.id.work_space_lay);
        notifyLay = findViewById(R.id.notify_lay);
        statisticsLay = findViewById(R.id.statistics_lay);
        moreLay = findViewById(R.id.more_lay);

        workWarning = (TextView) findViewById(R.id.bottom_menu_work_num);
        notifyWarning = (TextView) findViewById(R.id.bottom_menu_notify_num);

        workLay.setOnClickListener(this);
        notifyLay.setOnClickListener(this);
        statisticsLay.setOnClickListener(this);
        moreLay.setOnClickListener(this);

        // The executor must exist before onResume calls loadDataFromNetwork.
        LiteHttpClient client = LiteHttpClient.newApacheHttpClient(MainActivity.this);
        asyncExecutor = HttpAsyncExecutor.newInstance(client);

        //默认选中工作空间
        onClick(workLay);
        //启动位置服务
        if (!Utils.isServiceRunning(this, LocationService.class.getName())) {
            // The implicit action is pinned to this package with setPackage, so only this app's
            // service can match it; newer Android releases reject implicit service intents that
            // name no package.
            Intent intent = new Intent();
            intent.setPackage(this.getPackageName());
            intent.setAction("com.taltanix.daijia.driver.sihaibinggedaijia.location.ACTION_START_LOCATION");
            startService(intent);
        }
        updateManager = new UpdateManager(this);
        // The update check starts here and is stopped by stopCheck in onDestroy.
        updateManager.checkUpdate(true);

        //初始化个推
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().setHeartbeatInterval(this, 60);
        // Push is turned on only when it is off, so a relaunch does not toggle it again.
        if (!PushManager.getInstance().isPushTurnedOn(this)) {
            PushManager.getInstance().turnOnPush(this);
        }
        //注册网络通知广播
        newNoticeNumberReceiver = new NewNoticeNumberReceiver();
        IntentFilter newNoticeNumberFilter = new IntentFilter(NEW_NOTICE_NUMBER);
        // Only senders holding BROADCAST_PERMISSION can reach this receiver; onDestroy unregisters
        // it, and the two calls must stay paired.
        registerReceiver(newNoticeNumberReceiver, newNoticeNumberFilter, BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the GPS dialog can appear again each time
        // while GPS stays off.
        checkService();
        // onStart runs on every return to the foreground, and getIntent() still returns the launch
        // intent, so its meter flag is dropped once the meter has been opened. A missing or
        // non-positive orderID is ignored.
        boolean meter = getIntent().getBooleanExtra("meter", false);
        if (meter) {
            long orderId = getIntent().getLongExtra("orderID", 0);
            if (orderId > 0) {
                UIHelper.redirectToMeter(this, orderId);
                getIntent().removeExtra("meter");
            }
        }
    }

    /**
     * Missing GPS hardware and WiFi that is off only raise toasts; a disabled GPS provider raises
     * a dialog whose button decides again at the moment it is pressed.
     */
    private void checkService() {
        //GPS检查,百度sdk才是主要
        if (!PhoneFunc.hasGps(this)) {
            ToastUtil.showMessage(this, "该设备未发现GPS定位芯片，无法准确定位", 1);
        }
        if (!PhoneFunc.checkWifi(this)) {
            ToastUtil.showMessage(this, "请打开你的WiFi，有助于精确定位", 1);
        }
        //判断GPS模块是否开启，如果没有则开启
        if (!PhoneFunc.isGPSEnable(this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setMessage("请开启GPS定位服务");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // GPS is checked again because the user may have turned it on while the dialog
                    // was open; in that case the dialog is just dismissed.
                    if (!PhoneFunc.isGPSEnable(MainActivity.this)) {
                        try {
                            // For the manufacturer string tested here, the settings screen is not
                            // opened and a toast is shown instead; a failed settings launch on
                            // other devices falls back to the same toast.
                            if ("ZTE".equalsIgnoreCase(Build.MANUFACTURER)) {
                                ToastUtil.showMessage(MainActivity.this, "请开启GPS定位服务");
                            } else {
                                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(MainActivity.this, "请开启GPS定位服务");
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    //首页上面数字显示
    public void setWorkNum(boolean canShow, long num) {
        // Example: num 5 shows "5", num 150 shows "99", and num 0 or below hides the badge with
        // "0" as its text; canShow false hides it whatever num is.
        if (canShow) {
            workWarning.setVisibility(View.VISIBLE);
            //注意判断条件，防止下面字顿小标不显示
            if (num > 0 && num <= 99) {
                workWarning.setText(String.valueOf(num));
            } else if (num > 99) {
                workWarning.setText("99");
            } else {
                workWarning.setText("0");
                workWarning.setVisibility(View.INVISIBLE);
            }
        } else {
            workWarning.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same display rules as setWorkNum, applied to the notice badge; both the network callback and
     * the broadcast receiver call it.
     */
    public void setNotifyNum(boolean canShow, long num) {
        if (canShow) {
            notifyWarning.setVisibility(View.VISIBLE);
            if (num > 0 && num <= 99) {
                notifyWarning.setText(String.valueOf(num));
            } else if (num > 99) {
                notifyWarning.setText("99");
            } else {
                notifyWarning.setText("0");
                notifyWarning.setVisibility(View.INVISIBLE);
            }
        } else {
            notifyWarning.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SDK初始化计数
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);

        // Notices are reloaded on every resume, so the badge catches up after the app returns from
        // the background.
        loadDataFromNetwork();

        final Window win = getWindow();
        final WindowManager.LayoutParams params = win.getAttributes();
        final int FLAG_OPEN_FAKE_SMART_BAR = 0x80000;
        // The flag is ORed into the window attributes on each resume; repeating the OR leaves the
        // value unchanged.
        params.flags |= FLAG_OPEN_FAKE_SMART_BAR;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {

        // Each click opens a fresh transaction; it is committed only in a matching case, and the
        // default case leaves it uncommitted.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        switch (v.getId()) {
        case R.id.work_space_lay:
            resetMenu();
            workFragment = new WorkFragment();
            tran.replace(R.id.main_frame, workFragment);
            // commitAllowingStateLoss lets a tab switch after onSaveInstanceState go through
            // without an IllegalStateException, at the cost of that change possibly missing from
            // restored state.
            tran.commitAllowingStateLoss();
            workLay.setBackgroundResource(R.drawable.bottom_select_bg);
            currentFragment = 0;
            break;
        case R.id.notify_lay:
            resetMenu();
            tran.replace(R.id.main_frame, new NotifyFragment());
            tran.commitAllowingStateLoss();
            notifyLay.setBackgroundResource(R.drawable.bottom_select_bg);
            currentFragment = 1;
            break;
        case R.id.statistics_lay:
            resetMenu();
            tran.replace(R.id.main_frame, new NearDriver());
            tran.commitAllowingStateLoss();
            statisticsLay.setBackgroundResource(R.drawable.bottom_select_bg);
            currentFragment = 2;
            break;
        case R.id.more_lay:
            resetMenu();
            tran.replace(R.id.main_frame, new MoreFragment());
            tran.commitAllowingStateLoss();
            moreLay.setBackgroundResource(R.drawable.bottom_select_bg);
            currentFragment = 3;
            break;
        default:
            break;

        }
    }

    /**
     * Only moves the highlight to the given tab; the shown fragment and currentFragment stay as
     * they are.
     */
    public void selectMenu(int menuID, int statistics) {
        switch (menuID) {
        case R.id.work_space_lay: // 工作台
            resetMenu();
            workLay.setBackgroundResource(R.drawable.bottom_select_bg);
            break;
        case R.id.notify_lay: // 消息
            resetMenu();
            notifyLay.setBackgroundResource(R.drawable.bottom_select_bg);
            break;
        case R.id.statistics_lay: // 统计
            resetMenu();
            statisticsLay.setBackgroundResource(R.drawable.bottom_select_bg);
            break;
        case R.id.more_lay: // 更多
            resetMenu();
            moreLay.setBackgroundResource(R.drawable.bottom_select_bg);
            break;
        default:
            break;
        }
    }

    /**
     * Returns all four tabs to the unselected background so that the caller's next call leaves
     * exactly one highlighted.
     */
    private void resetMenu() {

        workLay.setBackgroundResource(R.drawable.bottom_menu_bg);
        notifyLay.setBackgroundResource(R.drawable.bottom_menu_bg);
        statisticsLay.setBackgroundResource(R.drawable.bottom_menu_bg);
        moreLay.setBackgroundResource(R.drawable.bottom_menu_bg);
    }

    private void loadDataFromNetwork() {

        // Read on the calling thread before the worker starts, so the request uses the driver id
        // current at resume time.
        long driverId = mApp.getDriverId();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order for TokenUtils.getToken; the token is
                // computed before it is added, so it is not part of its own input.
                LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
                paramMap.put("appKey", "YOUR_APP_KEY");
                paramMap.put("timestamp", TokenUtils.now());
                paramMap.put("driverId", String.valueOf(driverId));
                paramMap.put("page", String.valueOf(currentPage));
                paramMap.put("limit", String.valueOf(limit));
                String token = TokenUtils.getToken(paramMap);
                paramMap.put("token", token);
                Request request = new Request(App.me().getApiV3("queryNotice"));
                request.setMethod(HttpMethod.Post);
                request.setParamMap(paramMap);
                asyncExecutor.execute(request, new HttpModelHandler<CommonResult>() {
                    @Override
                    protected void onSuccess(CommonResult result, Response res) {
                        // Only a non-null result with code 0 is processed; other codes and
                        // onFailure leave the badge and stored notices untouched.
                        if (result != null && result.code == 0) {
                            Log.e("datadata", "notice--->" + result.data.toString());
                            // Data is skipped when it is JSON null, which is tested both through
                            // its string form and through isJsonNull before parsing.
                            if (!result.data.toString().equals("null") && !result.data.isJsonNull()) {
                                NoticePageResult noticePageResult = GsonProvider.getInstance().fromJson(
                                    result.data, NoticePageResult.class);
                                List<NoticeInfo> notices = noticePageResult.content;
                                if (notices != null) {
                                    // Counts unread notices within this page only, so the badge
                                    // reflects at most limit notices from the request.
                                    int notRead = 0;
                                    for (NoticeInfo noticeModel : notices) {
                                        // Each notice is saved locally so that
                                        // NoticeInfo.countNotice in the receiver can count without
                                        // a network call.
                                        noticeModel.saveOrUpdate();
                                        //设置按钮上的数字显示
                                        if (!noticeModel.hasRead) {
                                            notRead++;
                                        }
                                        // The badge is updated inside the loop and ends at the
                                        // page total; for unread, read, unread it shows 1, then 1,
                                        // then 2.
                                        setNotifyNum(true, notRead);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(HttpException e, Response res) {
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        //注销网络广播
        unregisterReceiver(newNoticeNumberReceiver);
        if (updateManager != null) {
            // The null check covers a destroy that happens before onCreate reached the
            // UpdateManager construction.
            updateManager.stopCheck();
        }
        super.onDestroy();

    }

    class NewNoticeNumberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count comes from locally saved notices, which loadDataFromNetwork fills through
            // saveOrUpdate.
            long countTotal = NoticeInfo.countNotice();
            setNotifyNum(true, countTotal);

        }
    }

    @Override
    public void refresh() {
        // Delegates to the work fragment made by the last work-tab click, even when another tab is
        // showing.
        workFragment.refresh();
    }

    //初始化百度导航
    private void initNavi() {
        // The engine gets the storage root and APP_FOLDER_NAME that initDirs prepared, plus
        // ttsHandler for voice events.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {

            @Override
            public void onAuthResult(int status, String msg) {
                String result;
                // Status 0 is treated as a passed key check; any other status is logged together
                // with the engine's message.
                if (0 == status) {
                    result = "key校验成功!";
                } else {
                    result = "key校验失败, " + msg;
                }
                Log.e("navi", result);
            }

            @Override
            public void initSuccess() {
                // Navigation settings are applied here, only after the engine reports that it is
                // ready.
                Log.e("navi", "百度导航引擎初始化成功");

                // 初始化设置
                initSetting();

            }

            @Override
            public void initStart() {
                Log.e("navi", "百度导航引擎初始化开始");
            }

            @Override
            public void initFailed() {
                // A failed engine start is shown to the driver as a toast, while the other
                // callbacks only write to the log.
                ToastUtil.showMessage(MainActivity.this, "百度导航引擎初始化失败");
            }
        }, null, ttsHandler, null);

    }

    /**
     * Returns false when storage is not mounted or creating the folder throws; an existing folder
     * or a mkdir that does not throw gives true.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private String getSdcardDir() {
        // Only the fully mounted state counts, so read-only or removed storage yields null and
        // navigation setup is skipped.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Called from initSuccess, so these settings are applied after every successful engine start.
     */
    private void initSetting() {
        // 日夜模式
        BNaviSettingManager.setDayNightMode(2);
        // 实时路况条
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        // 声音播报模式
        BNaviSettingManager.setVoiceMode(1);
        // 省电模式
        BNaviSettingManager.setPowerSaveMode(2);
        // 实时路况
        BNaviSettingManager.setRealRoadCondition(1);

    }

}
