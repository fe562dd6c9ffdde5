/*
 * Holds one order-list row as parsed from the server, with the stops spread over three parallel
 * lists. status, money and tip have setters, so a row can be changed in place after parsing, while
 * every other field keeps its parsed value.
 */
package sybeto.huozhu.plugin_orderlist.model;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the order list. city, county and address hold one entry per stop, start first and
 * destination last. money, tip, free_sheet and amount are numeric strings.
 */
public class OrderModel implements Serializable {
    /**
     * orderId and status are ints here, whereas OrderDetailModel keeps them as strings, so
     * comparing the two models needs a conversion.
     */
    private int orderId;
    private String orderCode;
    private int status;
    private String is_inside;
    private String shipment_name;
    private String is_pay;
    private String carType;
    private String create_time;
    /**
     * city, county and address are parallel: index i of each list describes the same stop, so all
     * three should have the same size.
     */
    private List<String> city;
    private List<String> county;
    private List<String> address;
    private String money;
    private String tip;
    private String free_sheet;
    private String amount;
    private String isReturnpay;
    private String name;
    private String head_img;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; nothing here checks it against the server's range of statuses.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getIs_inside() {
        return is_inside;
    }

    public String getShipment_name() {
        return shipment_name;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public String getCarType() {
        return carType;
    }

    public String getCreate_time() {
        return create_time;
    }

    public List<String> getCity() {
        return city;
    }

    public List<String> getCounty() {
        return county;
    }

    public List<String> getAddress() {
        return address;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Replaces the money string as given, with no format check, so callers should pass a numeric
     * string like the server's.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getFree_sheet() {
        return free_sheet;
    }

    public String getAmount() {
        return amount;
    }

    public String getIsReturnpay() {
        return isReturnpay;
    }

    public String getName() {
        return name;
    }

    public String getHead_img() {
        return head_img;
    }
}
