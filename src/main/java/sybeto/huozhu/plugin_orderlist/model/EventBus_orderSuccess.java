package sybeto.huozhu.plugin_orderlist.model;

/**
 * Posted when an order changed state: type "1" after the receipt was confirmed, "2" after the
 * driver was evaluated.
 */
public class EventBus_orderSuccess {
    private String orderCode;
    private String type;

    public EventBus_orderSuccess(String orderCode, String type) {
        this.orderCode = orderCode;
        this.type = type;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getType() {
        return type;
    }
}
