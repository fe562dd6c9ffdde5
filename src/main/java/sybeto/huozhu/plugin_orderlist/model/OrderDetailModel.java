/*
 * Holds one order's details as parsed from the server, with nested lists for the route stops,
 * nearby car positions and title/value display rows. Only the driver's coordinates have setters,
 * so they are the only values that can change after parsing. RouteBean.getLatlng is the only
 * method that computes anything: it turns a stop's string coordinates into a map LatLng.
 */
package sybeto.huozhu.plugin_orderlist.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.List;

/**
 * The details of one order. Every value is a string as the server sends it: status is a number
 * from 0 to 17, the coordinates and amounts are numeric strings (driverLat/driverLng are empty
 * while no driver is assigned). route holds the stops, start first and destination last.
 */
public class OrderDetailModel implements Serializable {
    private String orderId;
    private String orderCode;
    private String status;
    private String category;
    private String car_type;
    /**
     * Unlike the other fields, driverLat and driverLng can be overwritten through their setters.
     * Check for an empty string before passing them to Double.parseDouble, which throws
     * NumberFormatException on it.
     */
    private String driverLat;
    private String driverLng;
    private String driverId;
    private String driverName;
    private String driverMobile;
    private String driverCar;
    private String driverAssess;
    private String plateNumber;
    private String pic;
    private String shipment_name;
    private String wait_time;
    private String over_wait_price;
    private String is_inside;
    private String isPay;
    private String is_costs;
    private String money;
    private String tip;
    private String fee;
    private String feeApply;
    private String returnFee;
    private String prepaid_money;
    private String pay_back_money;
    private String cash_on_delivery_money;
    /**
     * Stops in order: index 0 is the start and the last index is the destination, so a two-stop
     * order has size 2. The field has no initializer, so it stays null unless the parser fills it.
     */
    private List<RouteBean> route;
    /**
     * Nearby car positions. ItudeBean has no LatLng conversion, so callers parse its lat and lng
     * themselves.
     */
    private List<ItudeBean> itude;
    /**
     * Rows for the details list, each an OrderDetailListModel title/value pair.
     */
    private List<OrderDetailListModel> data;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getStatus() {
        return status;
    }

    public String getCategory() {
        return category;
    }

    public String getCar_type() {
        return car_type;
    }

    public String getDriverLat() {
        return driverLat;
    }

    /**
     * Stores the string as given, with no numeric check, so a later parse can still fail on it.
     */
    public void setDriverLat(String driverLat) {
        this.driverLat = driverLat;
    }

    public String getDriverLng() {
        return driverLng;
    }

    public void setDriverLng(String driverLng) {
        this.driverLng = driverLng;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public String getDriverCar() {
        return driverCar;
    }

    public String getDriverAssess() {
        return driverAssess;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getPic() {
        return pic;
    }

    public String getShipment_name() {
        return shipment_name;
    }

    public String getWait_time() {
        return wait_time;
    }

    public String getOver_wait_price() {
        return over_wait_price;
    }

    public String getIs_inside() {
        return is_inside;
    }

    public String getIsPay() {
        return isPay;
    }

    public String getIs_costs() {
        return is_costs;
    }

    public String getMoney() {
        return money;
    }

    public String getTip() {
        return tip;
    }

    public String getFee() {
        return fee;
    }

    public String getFeeApply() {
        return feeApply;
    }

    public String getReturnFee() {
        return returnFee;
    }

    public String getPrepaid_money() {
        return prepaid_money;
    }

    public String getPay_back_money() {
        return pay_back_money;
    }

    public String getCash_on_delivery_money() {
        return cash_on_delivery_money;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this model for every
     * other holder.
     */
    public List<RouteBean> getRoute() {
        return route;
    }

    public List<ItudeBean> getItude() {
        return itude;
    }

    public List<OrderDetailListModel> getData() {
        return data;
    }

    /**
     * One stop of the route. lat and lng are the latitude and longitude as strings.
     */
    public static class RouteBean implements Serializable {
        private String lat;
        private String lng;
        private String city;
        private String county;
        private String address;
        private String orderAddress;
        private String name;
        private String mobile;
        private String codePath;

        /**
         * Leaves every field null; nothing in this class sets them afterwards.
         */
        public RouteBean() {
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getAddress() {
            return address;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCodePath() {
            return codePath;
        }

        /**
         * Parses the trimmed strings, so " 31.23 " and "121.47" give LatLng(31.23, 121.47). A null
         * lat or lng throws NullPointerException, and an empty or non-numeric one throws
         * NumberFormatException. Each call builds a new LatLng.
         */
        public LatLng getLatlng() {
            return new LatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
        }
    }

    /**
     * A position of a nearby car, shown while the order waits for a driver.
     */
    public static class ItudeBean implements Serializable {
        /**
         * Kept as strings, like RouteBean's, with no conversion helper.
         */
        private String lat;
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
