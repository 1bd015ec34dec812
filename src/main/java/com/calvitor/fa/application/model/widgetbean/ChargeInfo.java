/*
 * Holds one top-up offer for either crystals or coins, identified by a charge id and carrying the
 * amount granted, the price and a charge path id. The constructor fills every field from a
 * positional Object array, and each field can later be replaced through its setter.
 */
package com.calvitor.fa.application.model.widgetbean;

/**
 * 水晶/金币充值信息
 */
public class ChargeInfo {
    private String chargeId;

    public int getChargePathId() {
        return chargePathId;
    }

    public void setChargePathId(int chargePathId) {
        this.chargePathId = chargePathId;
    }

    public enum ChargeType{
        coin,
        crystal,
    }
    private ChargeType chargeType;
    private float coin;
    private float dollar;
    private int chargePathId;

    /**
     * The array is read by position: 0 a ChargeType, 1 a Float coin amount, 2 a Float price, 3 an
     * Integer path id, for example {ChargeType.crystal, 60f, 0.99f, 2}. An array shorter than four
     * throws ArrayIndexOutOfBoundsException, a wrongly boxed element throws ClassCastException,
     * and a null number fails when it is unboxed.
     */
    public ChargeInfo(String chargeId,Object[] value){
        this.chargeId = chargeId;
        this.chargeType = (ChargeType)value[0];
        this.coin = (Float)value[1];
        this.dollar = (Float)value[2];
        this.chargePathId = (Integer)value[3];
        System.err.println("  000000  the cur dollar is " + this.dollar);
    }

    public ChargeType getChargeType() {
        return chargeType;
    }

    public void setChargeType(ChargeType chargeType) {
        this.chargeType = chargeType;
    }

    public float getCoin() {
        return coin;
    }

    public void setCoin(float coin) {
        this.coin = coin;
    }

    public float getDollar() {
        return dollar;
    }

    public void setDollar(float dollar) {
        this.dollar = dollar;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }
}
