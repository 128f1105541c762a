/*
 * Checks the DriverApp singleton against what the app has stored. Server URLs are built from the
 * "server" preference. The current driver and its fields come from the stored DriverInfo row.
 * exit() finishes registered activities, asks the location service to stop and clears the driver.
 * Pushed settings are checked by parsing a push message and saving its data as a SettingInfo.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.AppManager;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.SettingInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverAppTest {

    @Test
    public void serverUrlComesFromTheSettingAndCanBeOverridden() {
        DriverApp app = DriverApp.getInstance();
        assertSame(app, App.me());
        assertEquals("http://127.0.0.1:8080/api/v1/login", app.getApiV1("login"));
        app.getSharedPreferences().edit().putString("server", "http://localhost:9000").commit();
        assertEquals("http://localhost:9000/api/v3/queryNotice", app.getApiV3("queryNotice"));
    }

    @Test
    public void storedDriverIsKeptUntilExit() {
        DriverApp app = DriverApp.getInstance();
        // While no driver row is stored, the id reads as 0 and the info as null.
        assertEquals(0, app.getDriverId());
        assertNull(app.getDriverInfo());

        DriverInfo driver = GsonProvider.getInstance().fromJson(
                "{'id':7,'name':'王师傅','workCar':1,'driverJobType':'daijia','status':1}", DriverInfo.class);
        assertTrue(driver.saveOrUpdate());
        assertEquals(7, app.getDriverId());
        driver.driverJobType = "daijia,paotui";
        // update() writes the changed job type, and getDriverInfo() afterwards returns the new
        // value.
        assertTrue(driver.update());
        assertTrue(app.getDriverInfo().workCar);
        assertEquals("daijia,paotui", app.getDriverInfo().driverJobType);

        app.setOrderExecute(true);
        assertTrue(app.isOrderExcuting());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(activity);
        app.exit();
        assertTrue(activity.isFinishing());
        // exit() starts a service with the stop-location action and an "exit" extra set to true.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("com.taltanix.daijia.driver.sihaibinggedaijia.location.ACTION_STOP_LOCATION", stop.getAction());
        assertTrue(stop.getBooleanExtra("exit", false));
        // exit() also clears the stored driver, so the id is back to 0.
        assertEquals(0, app.getDriverId());
    }

    @Test
    public void pushedSettingsAreStoredAndDefaultWhenAbsent() {
        // With nothing pushed, findOne() gives a setting whose allowDriverCancel is false; the
        // numeric 1 in the push data is then read as true.
        assertFalse(SettingInfo.findOne().allowDriverCancel);
        PushMessage message = GsonProvider.getInstance().fromJson(
                "{'type':'APPSETTING_CHANGE','data':{'allowDriverCancel':1}}", PushMessage.class);
        message.getData(SettingInfo.class).save();
        assertTrue(SettingInfo.findOne().allowDriverCancel);
    }
}
