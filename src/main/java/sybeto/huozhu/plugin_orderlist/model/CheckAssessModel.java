package sybeto.huozhu.plugin_orderlist.model;

import java.io.Serializable;

/**
 * A saved evaluation: assess is the number of stars (0..5), label the chosen tag ids joined with
 * commas (e.g. "1,4"), content the text.
 */
public class CheckAssessModel implements Serializable {
    private String content;
    private int assess;
    private String label;

    public String getContent() {
        return content;
    }

    public int getAssess() {
        return assess;
    }

    public String getLabel() {
        return label;
    }
}
