/*
 * Plain holder of one request; every field, amount and status included, is a String with a getter
 * and setter.
 */
package com.lc.lovewords.bean;

/**
 * One points withdrawal request.
 */
public class WithDrawalBean {
    private String alipay;
    /**
     * The points amount as text; parse it before any arithmetic.
     */
    private String integral;
    /**
     * Text rather than a number code, so it is compared or shown as given.
     */
    private String status;
    private String create_time;

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
