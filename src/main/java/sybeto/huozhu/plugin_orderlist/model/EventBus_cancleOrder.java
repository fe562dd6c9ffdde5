package sybeto.huozhu.plugin_orderlist.model;

/**
 * Posted when an order was cancelled; orderId is the numeric id as a string.
 */
public class EventBus_cancleOrder {
    private String orderId;

    public EventBus_cancleOrder(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
