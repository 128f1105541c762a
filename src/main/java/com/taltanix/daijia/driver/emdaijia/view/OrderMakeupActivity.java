/*
 * Builds and submits a make-up order that a driver creates for a customer, as a designated-driving
 * (daijia), private-car (zhuanche) or errand (paotui) order. onCreate binds the views, picks which
 * order kinds to offer from the driver's job type, and wires the listeners. Those listeners and
 * onActivityResult fill shared fields: type, radioGroupIsShow, paotuiType, content, and the start
 * and end points. The create button reads these fields, checks them, turns the kind into 0, 1 or 2
 * and calls the matching presenter method. The presenter is built with this activity as its view,
 * and showPaotuiDetailType fills the errand category picker from a list.
 */
package com.taltanix.daijia.driver.emdaijia.view;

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
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.OrderMakeupPresenter;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TimeUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.UIHelper;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.DateTimePicker;
import com.taltanix.daijia.driver.sihaibinggedaijia.widget.InputRemarkDialog;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.ManuallyLocateActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.presenters.IOrderMakeupView;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;
import com.wefika.horizontalpicker.HorizontalPicker;

import java.util.List;

/**
 * Also handles clicks on the date label through its own onClick, and serves as the view passed to
 * OrderMakeupPresenter.
 */
public class OrderMakeupActivity extends BaseActivity implements View.OnClickListener, IOrderMakeupView {


    public TextView dateChoicer;
    public EditText consumerEditView;
    public EditText phoneEditView;
    public TextView addressEditView;
    public RadioButton daijia_type;
    public RadioButton zhuanche_type;
    private Button button;
    /**
     * Empty means the user must pick a kind in the radio group. onCreate sets a fixed kind only
     * when the driver has exactly one job type.
     */
    public String type = ""; // daijia, zhuanche, paotui
    private OrderMakeupPresenter orderMakeupPresenter;
    public DriverInfo driverInfo;
    private LinearLayout paotuiCon; // 跑腿类型
    public RadioButton type_paotui;
    public ImageView left_row;
    public ImageView right_row;
    public HorizontalPicker cate_picker;
    /**
     * Stays null until showPaotuiDetailType gets a non-empty list. An errand submit is refused
     * while it is null.
     */
    public PaotuiType paotuiType; // 跑腿业务类型
    public RelativeLayout to_address_con; // 送物地点
    public TextView to_address;
    public TextView to_address_txt;
    /**
     * Written only when the remark dialog is confirmed, so it is null until then. An errand submit
     * is refused while it is blank.
     */
    public String content; // 任务内容
    public RelativeLayout paotui_content_con; // 跑腿备注
    public TextView paotui_content; // 跑腿备注
    public TextView appoint_address;

    /**
     * 地点类型标记
     */
    public static final int START_CODE = 2;
    /**
     * Request codes for ManuallyLocateActivity. END_CODE picks the destination and START_CODE
     * picks the start, and onActivityResult routes results by these codes.
     */
    public static final int END_CODE = 1;


    public TextView tv_xuanzhe;
    public RadioGroup radioGroup;
    /**
     * When true, the submit handler reads the radio checks before falling back to type.
     */
    public boolean radioGroupIsShow = false; //单选框是否显示，默认false隐藏

    /**
     * 终点地址
     */
    public LatLng endLatlng;
    public String endAddr;
    /**
     * Null until a start is picked, or until submit fills it from the last known location. Once
     * set it is reused by later submits.
     */
    public LatLng startLatlng;
    public String startAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_makeup_activity);

        dateChoicer = findViewById(R.id.makeup_call_tx);
        consumerEditView = findViewById(R.id.makeup_cusphone_edt);
        phoneEditView = findViewById(R.id.makeup_contact_edt);
        addressEditView = findViewById(R.id.makeup_cusadd_edt);
        daijia_type = findViewById(R.id.type_daijia);
        zhuanche_type = findViewById(R.id.type_zhuanche);
        tv_xuanzhe = findViewById(R.id.tv_xuanzhe);
        radioGroup = findViewById(R.id.radioGroup1);
        paotuiCon = findViewById(R.id.paotui_type_con);
        button = findViewById(R.id.makeup_create_btn);
        type_paotui = findViewById(R.id.type_paotui);
        left_row = findViewById(R.id.left_arrow);
        right_row = findViewById(R.id.right_arrow);
        cate_picker = findViewById(R.id.cate_picker);
        to_address_con = findViewById(R.id.to_address_con);
        to_address = findViewById(R.id.to_address);
        to_address_txt = findViewById(R.id.to_address_txt);
        paotui_content_con = findViewById(R.id.paotui_content_con);
        paotui_content = findViewById(R.id.paotui_content);
        appoint_address = findViewById(R.id.appoint_address);

        // Defaults to the current time. The pattern must match the one the submit handler parses
        // with.
        dateChoicer.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm", System
                .currentTimeMillis()));

        dateChoicer.setOnClickListener(this);

        // 获取司机信息，根据查看司机分类，判断是否显示单选框
        driverInfo = mApp.getDriverInfo();
        Log.d("driverInfo", "----" + driverInfo.driverJobType + "----" + driverInfo.name);

        // 自动获取驾驶员当前地址填入下单地址内
        String address = mApp.getMyAddress();
        addressEditView.setText(address);
        /**
         * 如果有一个是 可以显示单选框 否则 不能，默认 定制
         * 1.代驾+专车
         * 2.代驾+跑腿
         * 3.专车+跑腿
         *
         * 注意
         * a.代驾单独一个  不显示单选框 默认定制
         * b.专车单独一个  不显示单选框 默认定制
         */
        boolean haveDaijia = driverInfo.driverJobType.contains("daijia");
        boolean haveZhuanche = driverInfo.driverJobType.contains("zhuanche");
        boolean havePaotui = driverInfo.driverJobType.contains("paotui");


        // contains is a substring test on the job type string, so for example "daijia,paotui" sets
        // both haveDaijia and havePaotui. The outcomes: one kind alone hides the radio group and
        // fixes type; any two or more show it and leave type empty. With no match nothing is
        // changed here, so type stays "" and submit asks for a kind.
        if (haveDaijia) {
            // 如果还有专车或跑腿，显示单选框
            if (haveZhuanche || havePaotui) {
                tv_xuanzhe.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.VISIBLE);
                radioGroupIsShow = true;
                type = "";
            }else{
                tv_xuanzhe.setVisibility(View.GONE);
                radioGroup.setVisibility(View.GONE);
                radioGroupIsShow = false;
                type = "daijia";
            }
        } else {
            if (haveZhuanche) {
                // haveDaijia is false in this branch, so the radio group shows only when paotui is
                // also present.
                if (haveDaijia || havePaotui) { // 如果有其中一个产品显示单选按钮
                    tv_xuanzhe.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.VISIBLE);
                    radioGroupIsShow = true;
                    type = "";
                }else{
                    tv_xuanzhe.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.GONE);
                    radioGroupIsShow = false;
                    type = "zhuanche";
                }
            }else{
                if (havePaotui) {
                    if (!(haveDaijia || haveZhuanche)) { // 只有跑腿，不显示单选框
                        tv_xuanzhe.setVisibility(View.GONE);
                        radioGroup.setVisibility(View.GONE);
                        radioGroupIsShow = false;
                        type = "paotui";
                        // The errand panels are shown here because, with the radio group hidden,
                        // the paotui checked-change listener never fires to show them.
                        paotuiCon.setVisibility(View.VISIBLE); // 默认跑腿，显示跑腿类型
                        to_address_con.setVisibility(View.VISIBLE);
                        paotui_content_con.setVisibility(View.VISIBLE);
                        paotui_content_con.setVisibility(View.VISIBLE);
                    }else{
                        tv_xuanzhe.setVisibility(View.VISIBLE);
                        radioGroup.setVisibility(View.VISIBLE);
                        radioGroupIsShow = true;
                        type = "";
                    }
                }
            }
        }


        // The dialog opens with the current content. Only the positive button copies the text into
        // both the label and content, so dismissing it keeps the earlier text.
        paotui_content_con.setOnClickListener(v -> {
            InputRemarkDialog.Builder inputBuilder = new InputRemarkDialog.Builder(OrderMakeupActivity.this);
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
        });

        // The presenter must exist before loadPaotuiType runs at the end of onCreate.
        if (orderMakeupPresenter == null) {
            orderMakeupPresenter = new OrderMakeupPresenter(this);
        }
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String phone = phoneEditView.getText().toString();
                String address = addressEditView.getText().toString();
                String timeStamp = dateChoicer.getText().toString();
                int typeInt;
                // Radio checks win while the group is shown; otherwise type decides. For example,
                // with the group shown, nothing checked and type "", the user gets a toast and no
                // request is sent.
                if (radioGroupIsShow && daijia_type.isChecked()) {
                    typeInt = 0;
                }else if(radioGroupIsShow && zhuanche_type.isChecked()) {
                    typeInt = 1;
                }else if(radioGroupIsShow && type_paotui.isChecked()) {
                    typeInt = 2;
                }else{
                    if(type.equals("daijia")){
                        typeInt = 0;
                    }else if (type.equals("zhuanche")){
                        typeInt = 1;
                    }else if (type.equals("paotui")){
                        typeInt = 2;
                    }else{
                        ToastUtil.showMessage(OrderMakeupActivity.this, "请选择补单类型");
                        return;
                    }
                }

                if (StringUtils.isBlank(phone)) {
                    ToastUtil.showMessage(OrderMakeupActivity.this,
                            "请输入客户联系电话");
                    return;
                }
                if (StringUtils.isBlank(address)) {
                    ToastUtil.showMessage(OrderMakeupActivity.this,
                            "请输入客户预约地址");
                    return;
                }

                // An errand submit stops here when no category has been loaded or picked.
                if (typeInt == 2 && paotuiType == null) {
                    ToastUtil.showMessage(OrderMakeupActivity.this,
                            "跑腿业务类型未选择，不能下单");
                    return;
                }

                // Parses the date label back to a timestamp. Only the daijia and zhuanche calls
                // use it.
                long t = TimeUtil.parseTime("yyyy-MM-dd HH:mm", timeStamp);

                // Falls back to the device's last known location. Because the field is assigned,
                // later submits keep that point even if the device moves.
                if (startLatlng == null) {
                    Location location = DriverApp.getInstance().getLastKnownLocation();
                    if (location != null) {
                        startLatlng = new LatLng(location.getLatitude(), location.getLongitude());
                    }else{
                        ToastUtil.showMessage(OrderMakeupActivity.this,
                                "未获取到位置信息,请选择其他位置");
                        return;
                    }
                }
                // Daijia and zhuanche send the time and typeInt. The errand call sends no time but
                // adds content, the category id and the destination, which may be null when the
                // category needs none.
                if (typeInt == 0) {
                    orderMakeupPresenter.makeUpDaijia(address, phone, t, startLatlng, typeInt);
                } else if (typeInt == 1) {
                    orderMakeupPresenter.makeUpZhuanche(address, phone, t, startLatlng, typeInt);
                } else if (typeInt == 2) {
                    if (paotuiType == null) {
                        ToastUtil.showMessage(OrderMakeupActivity.this, "请选择跑腿业务分类");
                        return;
                    }

                    if (StringUtils.isBlank(content)) {
                        ToastUtil.showMessage(OrderMakeupActivity.this, "请描述任务内容");
                        return;
                    }

                    // endAddress marks categories that need a destination. The toast names it with
                    // the category's endHint.
                    if (paotuiType.endAddress && endLatlng == null) {
                        ToastUtil.showMessage(OrderMakeupActivity.this, "请选择" + paotuiType.endHint + "位置");
                        return;
                    }

                    orderMakeupPresenter.makeUpPaotui(address, phone, startLatlng, content, paotuiType.id, endLatlng, endAddr);
                }
            }
        });

        // The radio buttons sit in one group, so checking another kind unchecks paotui. That hides
        // the errand panels and restores the default start label.
        type_paotui.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paotuiCon.setVisibility(View.VISIBLE);
                    to_address_con.setVisibility(View.VISIBLE);
                    paotui_content.setVisibility(View.VISIBLE);
                    paotui_content_con.setVisibility(View.VISIBLE);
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

        // Both address rows open the same picker. Only the request code tells onActivityResult
        // which point to fill.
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

        // Categories are requested only for drivers with the paotui job type, so for everyone else
        // paotuiType stays null.
        if (havePaotui) {
            loadPaotuiType();
        }


    }

    private void loadPaotuiType() {
        // Reads companyId from the app singleton's driver info rather than from the driverInfo
        // field.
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
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("OrderMakeupActivity"); // 保证 onPageEnd 在onPause 之前调用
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

    @Override
    public void onClick(View v) {
        // DateTimePicker writes the chosen date into dateChoicer, which the submit handler later
        // parses.
        if (v.getId() == R.id.makeup_call_tx) {
            DateTimePicker dateTimePicKDialog = new DateTimePicker(this);
            dateTimePicKDialog.dateTimePicKDialog(dateChoicer, 3);
        }
    }

    /**
     * 补单成功进入接单
     *
     * @param orderId 订单Id
     */
    public void redirectToAccept(Long orderId) {
        // finish removes the form from the back stack after the order is created.
        UIHelper.redirectToAccept(this, orderId);
        finish();
    }

    /**
     * 显示跑腿子分类
     *
     * @param types 跑腿分类列表
     */
    public void showPaotuiDetailType(final List<PaotuiType> types) {

        // With no categories the panel is hidden and paotuiType stays null, so every errand submit
        // is refused.
        if (types.size() == 0){ // 没有跑腿分类，隐藏跑腿类型
            paotuiCon.setVisibility(View.GONE);
        }else{
            // Names are kept in list order, so picker index i maps to types.get(i).
            CharSequence[] typeStrs = new CharSequence[types.size()];
            for (int i = 0; i < types.size(); i++) {
                typeStrs[i] = types.get(i).typeName;
            }

            cate_picker.setValues(typeStrs);
            cate_picker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
                @Override
                public void onItemSelected(int i) {
                    paotuiType = initCate(i, types);
                }
            });
            // paotuiType is set right away from item 0 instead of waiting for a selection
            // callback.
            cate_picker.setSelectedItem(0);
            paotuiType = initCate(0, types);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 只处理手动选取地址的 result
         */
        if (resultCode == RESULT_OK) {
            if (requestCode == START_CODE) {
                // A missing lat or lng extra becomes 0.
                startLatlng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
                startAddr = data.getStringExtra("address");
                addressEditView.setText(startAddr);
            } else if (requestCode == END_CODE) {
                endLatlng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
                endAddr = data.getStringExtra("address");
                to_address.setText(endAddr);
            }
        }

    }

    /**
     * Updates the arrow hints and labels for the category at index i and returns it; both callers
     * store the result in paotuiType. For example, with 3 types, i=0 hides the left arrow, i=2
     * hides the right arrow and i=1 shows both. With 1 type both arrows are hidden.
     */
    private PaotuiType initCate(int i, List<PaotuiType> types) {
        if (types.size() == 1) {
            left_row.setVisibility(View.INVISIBLE);
            right_row.setVisibility(View.INVISIBLE);
        } else {
            if (i == types.size() - 1) {
                right_row.setVisibility(View.INVISIBLE);
                left_row.setVisibility(View.VISIBLE);
            } else if (i == 0) {
                left_row.setVisibility(View.INVISIBLE);
                right_row.setVisibility(View.VISIBLE);
            } else {
                left_row.setVisibility(View.VISIBLE);
                right_row.setVisibility(View.VISIBLE);
            }
        }
        PaotuiType type = types.get(i);
        // The start label changes while paotui is checked or is the only type. Otherwise the
        // checked-change listener sets it when paotui is chosen.
        if (type_paotui.isChecked() || "paotui".equals(this.type)) {
            appoint_address.setText(type.startHint + "：");
        }
        // The destination label follows the category whether or not paotui is checked.
        to_address_txt.setText(type.endHint + "：");
        return type;
    }
}
