/*
 * Serializable holder for payment options: the available credit quota, whether a security password
 * is set, and which payment methods to show.
 */
package sybeto.huozhu.plugin_orderlist.model;

import java.io.Serializable;

public class PayType implements Serializable {
    private String quota;//可用信用额度（运费+装卸费可用额度）
    private String is_password;//是否设置安全密码 0 否 1 是
    private String pay_type;// 是否显示信用支付 0=否 1=是
    /**
     * Defaults to all three methods when nothing sets it.
     */
    private String payType = "1,2,3"; // 是否显示信用支付 逗号拼接 1 信用额度支付 2:扫描司机支付 3扫描房东支付

    /**
     * The money accessors read and write the quota field.
     */
    public String getMoney() {
        return quota;
    }

    public void setMoney(String money) {
        this.quota = money;
    }

    public String getIs_password() {
        return is_password;
    }

    public void setIs_password(String is_password) {
        this.is_password = is_password;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
