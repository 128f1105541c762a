/*
 * Holds one page of notices as parsed from a paged server reply.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.model;

import com.taltanix.daijia.driver.sihaibinggedaijia.data.NoticeInfo;

import java.util.List;

/**
 * 通知分页
 */
public class NoticePageResult {
    public List<NoticeInfo> content;
}
