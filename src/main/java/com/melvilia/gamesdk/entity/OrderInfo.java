/*
 * Serializable data holder for one order list entry, with string fields for time, order number,
 * amount, status, payment way and product text. The public dataType field is read by OrderAdapter
 * as the row view type, 0 for a year section and 1 for an order.
 */
package com.melvilia.gamesdk.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable{
    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -4408370911549995193L;
    private String createTime;
    private String formatCreateTime;
    private String orderNo;
    private String payAmount;
    private String payStatus;
    private String payWay;
    private String productIntro;
    /**
     * Public and without accessors; OrderAdapter uses it directly as the view type, so values must
     * stay below its view type count.
     */
    public int dataType;

    public String getCreateTime() {
        return createTime;
    }

    public String getFormatCreateTime() {
        return formatCreateTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getProductIntro() {
        return productIntro;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFormatCreateTime(String formatCreateTime) {
        this.formatCreateTime = formatCreateTime;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }
}
