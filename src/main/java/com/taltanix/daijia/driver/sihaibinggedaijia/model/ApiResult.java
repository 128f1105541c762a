/*
 * Holds a parsed API reply: a numeric status code, a raw JSON payload and a message.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.model;

import com.google.gson.JsonElement;

/**
 * 接口返回：code 0 成功
 */
public class ApiResult {
    public int code;
    public JsonElement data;
    public String message;
}
