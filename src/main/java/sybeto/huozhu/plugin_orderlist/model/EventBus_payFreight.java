package sybeto.huozhu.plugin_orderlist.model;

/**
 * Posted after a payment changed an order's amount: type "1" carries the new order money, any
 * other type the new tip.
 */
public class EventBus_payFreight {
    private String orderCode;
    private String type;
    private String money;

    public EventBus_payFreight(String orderCode, String type, String money) {
        this.orderCode = orderCode;
        this.type = type;
        this.money = money;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }
}
