/*
 * Serializable model with no fields, holding only a public no-argument constructor.
 */
package sybeto.huozhu.plugin_orderlist.model;

import java.io.Serializable;

public class OrderListModel implements Serializable {
    public OrderListModel() {
    }
}
