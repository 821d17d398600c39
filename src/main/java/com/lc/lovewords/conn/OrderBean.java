/*
 * Plain holder for one order row, filled by OrderGet from each element of the order list. Values
 * are stored exactly as received: amounts and time as strings, and the review state as an int.
 */
package com.lc.lovewords.conn;

/**
 * 订单实体类
 */
public class OrderBean {

    private String ordernumber;//订单号
    private int checkinfo;//审核状态

    private String title;

    private String money;//订单价格

    /**
     * Filled by OrderGet from the vip_money key; it is kept as a string like money.
     */
    private String vip_money;

    private String create_time;//订单时间

    /**
     * String fields are shown in single quotes and checkinfo without them, so a null string prints
     * as 'null'.
     */
    @Override
    public String toString() {
        return "OrderBean{" +
                "ordernumber='" + ordernumber + '\'' +
                ", checkinfo=" + checkinfo +
                ", title='" + title + '\'' +
                ", money='" + money + '\'' +
                ", vip_money='" + vip_money + '\'' +
                ", create_time='" + create_time + '\'' +
                '}';
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public int getCheckinfo() {
        return checkinfo;
    }

    public void setCheckinfo(int checkinfo) {
        this.checkinfo = checkinfo;
    }



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getVip_money() {
        return vip_money;
    }

    public void setVip_money(String vip_money) {
        this.vip_money = vip_money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
