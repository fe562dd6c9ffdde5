package sybeto.huozhu.plugin_orderlist.model;

import java.io.Serializable;

/**
 * One title/value row of the order details list, e.g. "信息费" and "10.00元".
 */
public class OrderDetailListModel implements Serializable {
    private String title;
    private String item;

    public String getTitle() {
        return title;
    }

    public String getItem() {
        return item;
    }
}
