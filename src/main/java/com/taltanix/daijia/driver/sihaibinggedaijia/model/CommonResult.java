/*
 * Holds a parsed reply with only a status code and a raw JSON payload, and no message.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.model;

import com.google.gson.JsonElement;

/**
 * 接口返回：code 0 成功
 */
public class CommonResult {
    public int code;
    public JsonElement data;
}
