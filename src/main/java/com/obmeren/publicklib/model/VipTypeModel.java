package com.obmeren.publicklib.model;

/**
 * One VIP plan: name, price, description and the pay code sent when ordering it.
 */
public class VipTypeModel {
    public String name;
    public String price;
    public String memo;
    public String paycode;
}
