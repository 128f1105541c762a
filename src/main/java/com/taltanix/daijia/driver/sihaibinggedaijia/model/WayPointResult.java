/*
 * Holds one waypoint's place in the route order and its address text.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.model;

/**
 * 线路途经点，sequence 0 为起点
 */
public class WayPointResult {
    public int sequence;
    public String address;
}
