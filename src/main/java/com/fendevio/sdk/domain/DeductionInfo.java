/*
 * Plain holder for one voucher: seventeen string fields, each written through its own setter.
 * There are no getters, so callers get nothing back through its methods. Amounts and times stay as
 * the text given, e.g. "10" and "10.00" are different values, and nothing is parsed or checked
 * here.
 */
package com.fendevio.sdk.domain;

/**
 * 代金券（由 ResultCode.parseDeductionJson 填充）
 */
public class DeductionInfo {
    /**
     * Fields start null and stay null unless their setter is called, so a value the filler never
     * sets remains null.
     */
    private String agent;
    private String coupon_money;
    private String coupon_name;
    private String end_time;
    private String gamename;
    private String gid;
    private String id;
    private String pay_money;
    private String start_time;
    private String status;
    private String av_time;
    private String av;
    private String type;
    private String amount;
    private String rest_time;
    private String least_money;
    private String dead_line;

    /**
     * Each setter stores the value as passed, null included, without trimming or conversion.
     */
    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAv_time(String av_time) {
        this.av_time = av_time;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRest_time(String rest_time) {
        this.rest_time = rest_time;
    }

    public void setLeast_money(String least_money) {
        this.least_money = least_money;
    }

    public void setDead_line(String dead_line) {
        this.dead_line = dead_line;
    }
}
