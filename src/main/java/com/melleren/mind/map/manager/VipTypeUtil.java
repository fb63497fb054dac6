/*
 * Maps the three Chinese VIP names to codes 1, 2 and 3; any other name gives null, and a null name
 * throws NullPointerException in the string switch.
 */
package com.melleren.mind.map.manager;

/**
 * 会员名称转为发给服务器的会员类型代码
 */
public class VipTypeUtil {
    public static String toVipTypeCode(String vipType) {
        switch (vipType) {
            case "永久会员":
                return "1";
            case "年度会员":
                return "2";
            case "月度会员":
                return "3";
            default:
                return null;
        }
    }
}
