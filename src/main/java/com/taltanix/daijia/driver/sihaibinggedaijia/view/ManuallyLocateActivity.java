/*
 * Lets the driver pick a point on a Baidu map and confirm an address for it, then returns lat, lng
 * and address with RESULT_OK. The chosen point is kept in pick. onCreate seeds it from the app's
 * last known location and stored address. Each map tap moves it and starts a reverse geocode,
 * whose callback writes street and street number into the editable address field. Confirming needs
 * both a point and a non-blank address. The activity's resume, pause and destroy calls are
 * forwarded to the map view.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;

/**
 * 手动选择位置：从当前位置开始，点地图改变位置，地址可修改；返回 lat、lng、address
 */
public class ManuallyLocateActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    private EditText addressEdit;
    private GeoCoder geoCoder;
    /**
     * Stays null until a known location or a map tap sets it; the confirm check rejects null.
     */
    private LatLng pick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manually_locate_activity);
        mapView = (MapView) findViewById(R.id.locate_map);
        addressEdit = (EditText) findViewById(R.id.locate_address);
        baiduMap = mapView.getMap();

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
                // Each result overwrites whatever the driver typed in the field.
                addressEdit.setText(address.street + address.streetNumber);
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                movePick(point);
                // pick changes at once, but the address arrives later through the listener, so
                // confirming before it arrives returns the new point with the previous address.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
            }
        });

        Location location = mApp.getLastKnownLocation();
        // With no last known location, the map starts wherever it opens and the field stays empty
        // until a tap.
        if (location != null) {
            movePick(new LatLng(location.getLatitude(), location.getLongitude()));
            addressEdit.setText(mApp.getMyAddress());
        }

        findViewById(R.id.locate_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = addressEdit.getText().toString().trim();
                // The address is trimmed first, so an address of only spaces is refused like an
                // empty one.
                if (pick == null || StringUtils.isBlank(address)) {
                    ToastUtil.showMessage(ManuallyLocateActivity.this, "请在地图上选择位置");
                    return;
                }
                Intent data = new Intent();
                // lat and lng are returned as double extras.
                data.putExtra("lat", pick.latitude);
                data.putExtra("lng", pick.longitude);
                data.putExtra("address", address);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void movePick(LatLng point) {
        pick = point;
        // Only recentres the map; no marker is drawn for the point.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map view is paused before the activity's pause and destroyed before super.onDestroy;
        // on resume it is resumed after super.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
