/*
 * Holds a pass-through push message whose payload stays raw JSON until getData converts it into
 * the caller's class with the shared Gson instance.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.model;

import com.google.gson.JsonElement;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;

/**
 * 透传消息
 */
public class PushMessage {
    public String type;
    public JsonElement data;
    public String link;
    public String description;

    public <T> T getData(Class<T> clazz) {
        return GsonProvider.getInstance().fromJson(data, clazz);
    }
}
