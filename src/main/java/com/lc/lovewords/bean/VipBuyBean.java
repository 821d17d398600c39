package com.lc.lovewords.bean;

/**
 * Holds one VIP purchase option: price, points, the VIP id and a description, all as strings, with
 * a getter and setter for each and a toString listing them.
 */
public class VipBuyBean {
    /**
     * money and integral stay strings, so any sum or comparison needs parsing by the caller.
     */
    private String money;
    private String integral;
    private String vip_id;
    private String info;

    @Override
    public String toString() {
        return "VipBuyBean{" +
                "money='" + money + '\'' +
                ", integral='" + integral + '\'' +
                ", vip_id='" + vip_id + '\'' +
                ", info='" + info + '\'' +
                '}';
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getVip_id() {
        return vip_id;
    }

    public void setVip_id(String vip_id) {
        this.vip_id = vip_id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
