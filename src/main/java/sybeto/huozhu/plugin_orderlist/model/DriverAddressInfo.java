package sybeto.huozhu.plugin_orderlist.model;

import java.io.Serializable;

/**
 * The driver's latest position as numeric strings; lat is empty while no position is known.
 */
public class DriverAddressInfo implements Serializable {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
