/*
 * Lets a driver create a make-up order, in one of the types daijia, zhuanche or paotui, from a
 * form. onCreate reads the driver's job types to either show a type radio group or fix the type.
 * It wires the pickers and dialogs and, when paotui is among the job types, asks the presenter for
 * paotui categories, which come back through showPaotuiDetailType. Address taps open
 * ManuallyLocateActivity, and onActivityResult stores the picked start or end point by request
 * code. The submit button validates the form and calls one of three presenter methods.
 * redirectToAccept opens the accept screen for an order id and closes this form.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaotuiType;
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.IOrderMakeupView;
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.OrderMakeupPresenter;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TimeUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.UIHelper;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.DateTimePicker;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.InputRemarkDialog;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;
import com.wefika.horizontalpicker.HorizontalPicker;

import java.util.List;

/**
 * 补单
 */
public class OrderMakeupActivity extends BaseActivity implements View.OnClickListener, IOrderMakeupView {

    /**
     * Request code for picking the appointment (start) address by tapping addressEditView;
     * onActivityResult stores that result in startLatlng and startAddr and shows it in
     * addressEditView.
     */
    public static final int START_CODE = 2;
    /**
     * Request code for picking the destination (the to_address_con field). onActivityResult
     * stores the result as the end point.
     */
    public static final int END_CODE = 1;
    public TextView dateChoicer;
    public EditText consumerEditView;
    public EditText phoneEditView;
    public TextView addressEditView;
    public RadioButton daijia_type;
    public RadioButton zhuanche_type;
    private Button button;//补单按钮
    public RadioGroup radioGroup;
    public RadioButton type_paotui;
    private LinearLayout paotuiCon;
    public TextView tv_xuanzhe;
    public TextView to_address;
    public TextView appoint_address;
    public RelativeLayout paotui_content_con;
    public TextView paotui_content;
    public TextView to_address_txt;
    public ImageView left_row;
    public ImageView right_row;
    public HorizontalPicker cate_picker;
    public RelativeLayout to_address_con;
    /**
     * True only when the driver has daijia plus at least one other job type; the submit handler
     * reads the radio buttons only while this is true and otherwise falls back to type.
     */
    public boolean radioGroupIsShow = false;
    public DriverInfo driverInfo;
    /**
     * Set only by an END_CODE result; stays null otherwise and is passed to makeUpPaotui as is
     * when the category needs no end address.
     */
    public LatLng endLatlng;
    public String endAddr;
    /**
     * Null until a START_CODE result arrives or the submit handler fills it from the last known
     * device location.
     */
    public LatLng startLatlng;
    public String startAddr;
    /**
     * Task description typed in the remark dialog; it is required only for paotui orders.
     */
    public String content;
    /**
     * Fixed order type used when the radio group is hidden; "" means a choice is required, and a
     * driver with none of the three job types keeps "" and gets the select-type toast on submit.
     */
    public String type = "";
    /**
     * Currently selected paotui category, set through initCate; null until a non-empty category
     * list arrives.
     */
    public PaotuiType paotuiType;
    private OrderMakeupPresenter orderMakeupPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_makeup_activity);


        dateChoicer = (TextView) findViewById(R.id.makeup_call_tx);
        consumerEditView = (EditText) findViewById(R.id.makeup_cusphone_edt);
        phoneEditView = (EditText) findViewById(R.id.makeup_contact_edt);
        addressEditView = (TextView) findViewById(R.id.makeup_cusadd_edt);
        daijia_type = (RadioButton) findViewById(R.id.type_daijia);
        zhuanche_type = (RadioButton) findViewById(R.id.type_zhuanche);
        tv_xuanzhe = (TextView) findViewById(R.id.tv_xuanzhe);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        paotuiCon = (LinearLayout) findViewById(R.id.paotui_type_con);
        button = (Button) findViewById(R.id.makeup_create_btn);
        type_paotui = (RadioButton) findViewById(R.id.type_paotui);
        left_row = (ImageView) findViewById(R.id.left_arrow);
        right_row = (ImageView) findViewById(R.id.right_arrow);
        cate_picker = (HorizontalPicker) findViewById(R.id.cate_picker);
        to_address_con = (RelativeLayout) findViewById(R.id.to_address_con);
        to_address = (TextView) findViewById(R.id.to_address);
        to_address_txt = (TextView) findViewById(R.id.to_address_txt);
        paotui_content_con = (RelativeLayout) findViewById(R.id.paotui_content_con);
        paotui_content = (TextView) findViewById(R.id.paotui_content);
        appoint_address = (TextView) findViewById(R.id.appoint_address);

        // The submit handler parses this text back with the same "yyyy-MM-dd HH:mm" pattern, so
        // the picker must write that format too.
        dateChoicer.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm", System.currentTimeMillis()));

        dateChoicer.setOnClickListener(this);
        // driverInfo is used straight away, so the app must already hold the driver's info when
        // this screen opens.
        driverInfo = mApp.getDriverInfo();
        Log.d("driverInfo", "----" + driverInfo.driverJobType + "----" + driverInfo.name);
        String address = mApp.getMyAddress();
        addressEditView.setText(address);
        // Example: job types containing "daijia" and "paotui" take the first branch and show the
        // radio group with type ""; job types with only "zhuanche" hide the group and fix type to
        // "zhuanche".
        boolean haveDaijia = driverInfo.driverJobType.contains("daijia");
        boolean haveZhuanche = driverInfo.driverJobType.contains("zhuanche");
        boolean havePaotui = driverInfo.driverJobType.contains("paotui");
        if (haveDaijia) {//驾驶员有代驾任务
            if (haveZhuanche || havePaotui) {
                tv_xuanzhe.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.VISIBLE);
                radioGroupIsShow = true;
                type = "";
            } else {
                tv_xuanzhe.setVisibility(View.GONE);
                radioGroup.setVisibility(View.GONE);
                radioGroupIsShow = false;
                type = "daijia";
            }
        } else if (haveZhuanche) {//没有代驾，但有专车
            if (haveDaijia || havePaotui) {
                tv_xuanzhe.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.VISIBLE);
                radioGroupIsShow = true;
                type = "";
            } else {
                tv_xuanzhe.setVisibility(View.GONE);
                radioGroup.setVisibility(View.GONE);
                radioGroupIsShow = false;
                type = "zhuanche";
            }

        } else if (havePaotui) {//没有代驾和专车 只有跑腿
            if (haveDaijia || haveZhuanche) {
                tv_xuanzhe.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.VISIBLE);
                radioGroupIsShow = true;
                type = "";
            } else {
                // With paotui as the only type the radio listener never fires, so the paotui
                // panels are made visible here instead.
                tv_xuanzhe.setVisibility(View.GONE);
                radioGroup.setVisibility(View.GONE);
                radioGroupIsShow = false;
                type = "paotui";
                paotuiCon.setVisibility(View.VISIBLE);
                to_address_con.setVisibility(View.VISIBLE);
                paotui_content_con.setVisibility(View.VISIBLE);
                paotui_content_con.setVisibility(View.VISIBLE);
            }
        }
        // The dialog is pre-filled with the current content; only the confirm button copies the
        // edited text into the label and content, so closing it by an outside touch keeps the old
        // text.
        paotui_content_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InputRemarkDialog.Builder inputBuilder = new InputRemarkDialog.Builder(OrderMakeupActivity.this);
                inputBuilder.setEditStr(content);
                inputBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        paotui_content.setText(inputBuilder.getEditStr());
                        content = inputBuilder.getEditStr();
                    }
                });

                InputRemarkDialog dialog = inputBuilder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
        // The presenter must exist before loadPaotuiType runs at the end of onCreate.
        if (orderMakeupPresenter == null) orderMakeupPresenter = new OrderMakeupPresenter(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneEditView.getText().toString();
                String address = addressEditView.getText().toString();
                String timeStamp = dateChoicer.getText().toString();

                // Type codes: 0 daijia, 1 zhuanche, 2 paotui. Checked radio buttons win while the
                // group is shown; if the group is shown but nothing is checked, type is "" and the
                // handler stops with a toast.
                int typeInt = 0;
                if (radioGroupIsShow && daijia_type.isChecked()) {
                    typeInt = 0;
                } else if (radioGroupIsShow && zhuanche_type.isChecked()) {
                    typeInt = 1;
                } else if (radioGroupIsShow && type_paotui.isChecked()) {
                    typeInt = 2;
                } else {
                    if (type.equals("daijia")) {
                        typeInt = 0;
                    } else if (type.equals("zhuanche")) {
                        typeInt = 1;
                    } else if (type.equals("paotui")) {
                        typeInt = 2;
                    } else {
                        ToastUtil.showMessage(OrderMakeupActivity.this, "请选择补单类型");
                        return;
                    }
                }


                // Checks run in the order type, phone, address, paotui category and then location;
                // the first failure shows a toast and stops without calling the presenter.
                if (StringUtils.isBlank(phone)) {
                    ToastUtil.showMessage(OrderMakeupActivity.this, "请输入客户联系电话");
                    return;
                }
                if (StringUtils.isBlank(address)) {
                    ToastUtil.showMessage(OrderMakeupActivity.this, "请输入客户预约地址");
                    return;
                }
                if (typeInt == 2) {//跑腿
                    if (paotuiType == null) {
                        ToastUtil.showMessage(OrderMakeupActivity.this, "跑腿业务类型未选择，不能下单");
                        return;
                    }
                }

                // The parsed time goes only to the daijia and zhuanche requests; makeUpPaotui
                // takes no time.
                long serverTimeStamp = TimeUtil.parseTime("yyyy-MM-dd HH:mm", timeStamp);//请求服务器的时间
                // With no picked address, the device's last known location stands in for the start
                // point while the address text stays as shown.
                if (startLatlng == null) {
                    Location location = DriverApp.getInstance().getLastKnownLocation();
                    if (location == null) {
                        ToastUtil.showMessage(OrderMakeupActivity.this, "未获取到位置信息,请选择其他位置");
                        return;
                    } else {
                        // Stored in the field, so later submits reuse this point instead of asking
                        // for the location again.
                        startLatlng = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                }
                if (typeInt == 0) {
                    orderMakeupPresenter.makeUpDaijia(address, phone, serverTimeStamp, startLatlng, typeInt);
                } else if (typeInt == 1) {
                    orderMakeupPresenter.makeUpZhuanche(address, phone, serverTimeStamp, startLatlng, typeInt);
                } else if (typeInt == 2) {
                    if (paotuiType == null) {
                        ToastUtil.showMessage(OrderMakeupActivity.this, "请选择跑腿业务分类");
                        return;
                    }
                    if (StringUtils.isBlank(content)) {
                        ToastUtil.showMessage(OrderMakeupActivity.this, "请描述任务内容");
                        return;
                    }
                    // An end point is demanded only when the category says it needs a second
                    // address, and the toast names that point with the category's endHint.
                    if (paotuiType.endAddress) {//需要第二个地址
                        if (endLatlng == null) {
                            ToastUtil.showMessage(OrderMakeupActivity.this, "请选择" + paotuiType.endHint + "位置");
                            return;
                        }
                    }
                    orderMakeupPresenter.makeUpPaotui(address, phone, startLatlng, content, paotuiType.id, endLatlng, endAddr);
                }

            }
        });
        // Checking paotui shows the category picker, destination row and content row and puts the
        // category's start hint on the address label; unchecking hides them and restores the
        // default label.
        type_paotui.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paotuiCon.setVisibility(View.VISIBLE);
                    to_address_con.setVisibility(View.VISIBLE);
                    paotui_content.setVisibility(View.VISIBLE);
                    paotui_content_con.setVisibility(View.VISIBLE);

                    // If the categories have not loaded yet, the label is left alone until
                    // initCate sets it.
                    if (paotuiType != null) {
                        appoint_address.setText(paotuiType.startHint + "：");
                    }

                } else {
                    paotuiCon.setVisibility(View.GONE);
                    to_address_con.setVisibility(View.GONE);
                    paotui_content.setVisibility(View.GONE);
                    paotui_content_con.setVisibility(View.GONE);
                    appoint_address.setText("预约地址：");
                }
            }
        });
        // Both address rows open the same picker activity; only the request code tells
        // onActivityResult which point to fill.
        to_address_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderMakeupActivity.this, ManuallyLocateActivity.class);
                startActivityForResult(intent, END_CODE);
            }
        });
        addressEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderMakeupActivity.this, ManuallyLocateActivity.class);
                startActivityForResult(intent, START_CODE);
            }
        });
        if (havePaotui) {//加载跑腿业务类型
            loadPaotuiType();
        }


    }

    /**
     * Uses the companyId from the DriverApp singleton's driver info; the presenter reports the
     * result through showPaotuiDetailType.
     */
    private void loadPaotuiType() {
        orderMakeupPresenter.getPaotuiType(DriverApp.getInstance().getDriverInfo().companyId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderMakeupActivity"); //统计页面
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("OrderMakeupActivity");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the date text registers this activity as its click listener; the picker dialog writes
     * the chosen time back into dateChoicer.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.makeup_call_tx) {
            DateTimePicker dateTimePicKDialog = new DateTimePicker(this);
            dateTimePicKDialog.dateTimePicKDialog(dateChoicer, 3);
        }
    }

    /**
     * finish() removes the form so going back from the accept screen does not return to it.
     */
    public void redirectToAccept(Long orderId){
        UIHelper.redirectToAccept(this,orderId);
        finish();
    }

    /**
     * An empty list hides the category container and leaves paotuiType null, which blocks paotui
     * submits. Otherwise the picker shows each typeName, and index 0 is selected and assigned
     * directly, so a category is set before the user scrolls.
     */
    public void showPaotuiDetailType(final List<PaotuiType> types) {
        if (types.size() == 0) {
            paotuiCon.setVisibility(View.GONE);
        } else {
            CharSequence[] typeStrs = new CharSequence[types.size()];
            for (int i = 0; i < types.size(); i++) {
                typeStrs[i] = types.get(i).typeName;
            }
            cate_picker.setValues(typeStrs);
            cate_picker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
                @Override
                public void onItemSelected(int index) {
                    paotuiType = initCate(index, types);
                }
            });
            cate_picker.setSelectedItem(0);
            paotuiType = initCate(0, types);
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick keeps the earlier values; missing "lat" or
     * "lng" extras become 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case START_CODE://设置预约地址
                    // A picked start address replaces any location cached by an earlier submit.
                    startLatlng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
                    startAddr = data.getStringExtra("address");
                    addressEditView.setText(startAddr); //更新选择的地址
                    break;
                case END_CODE://目的地址
                    endLatlng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
                    endAddr = data.getStringExtra("address");
                    to_address.setText(endAddr); //更新选择的地址
                    break;
            }
        }
    }

    /**
     * Updates the scroll arrows and the end label for the chosen category and returns it. Example
     * with 3 types: index 0 hides the left arrow, index 2 hides the right arrow and index 1 shows
     * both; a single type hides both.
     */
    private PaotuiType initCate(int index, List<PaotuiType> types) {
        if (types.size() == 1) {//只有一种
            left_row.setVisibility(View.INVISIBLE);
            right_row.setVisibility(View.INVISIBLE);
        } else if (index == types.size() - 1) {//最后一个
            right_row.setVisibility(View.INVISIBLE);
            left_row.setVisibility(View.VISIBLE);
        } else if (index == 0) {//第一个
            left_row.setVisibility(View.INVISIBLE);
            right_row.setVisibility(View.VISIBLE);
        } else {//中间
            left_row.setVisibility(View.VISIBLE);
            right_row.setVisibility(View.VISIBLE);
        }
        PaotuiType type = types.get(index);
        // The start label changes while the paotui radio is checked or paotui is the only type.
        // Otherwise the label stays as "预约地址：".
        if (type_paotui.isChecked() || "paotui".equals(this.type)) {//跑腿刷新地址描述
            appoint_address.setText(type.startHint + "：");
        }
        to_address_txt.setText(type.endHint + "：");
        return type;
    }
}
