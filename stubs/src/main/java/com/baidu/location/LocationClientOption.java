// Stand-in for the Baidu location SDK's LocationClientOption. Only the scan span is used by the
// stand-in LocationClient; the other settings are kept and have no effect (no Baidu servers here).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;
    boolean needDeviceDirect;
    boolean ignoreCacheException;
    boolean isNeedLocationPoiList;
    String prodName;
    boolean openGps;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between two fixes; 0 or less means a single fix after start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
