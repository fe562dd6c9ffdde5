package sybeto.huozhu.core.model;

/**
 * Posted when money for an order was received (a payment finished); carries the order code.
 */
public class EventBus_receive {

    private String orderCode;

    public EventBus_receive(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }
}
