package sybeto.huozhu.plugin_orderlist.model;

import java.io.Serializable;

/**
 * Answer of a balance payment. The screen reads nothing from it, so any JSON object parses.
 */
public class TipAddModel implements Serializable {
}
