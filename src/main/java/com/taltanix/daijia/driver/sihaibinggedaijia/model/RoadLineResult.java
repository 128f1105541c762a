/*
 * Holds one route by id with its list of waypoints, as parsed from the server.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.model;

import java.util.List;

/**
 * 工作车线路
 */
public class RoadLineResult {
    public long id;
    public List<WayPointResult> waypoints;
}
