/*
 * Holds preference keys with their allowed integer values for image loading, font size and push, a
 * day-night key, and the network-state enum that maps codes to states.
 */
package com.gallador.junpinzhi.config;

/**
 * @description 常量
 */

public class Constants {
    public static final String ImageLoadModelKey = "ImageLoadModelKey";
    public static final int ImageLoadModel_No = 1;
    public static final int ImageLoadModel_Small = 2;
    public static final int ImageLoadModel_Big = 3;

    public static final String FontModelKey = "FontModelKey";
    public static final int FontModel_Small = 1;
    public static final int FontModel_Middle = 2;
    public static final int FontModel_Big = 3;

    public static final String PushModeKey = "PushModeKey";
    public static final int PushMode_On = 1;
    public static final int PushMode_Off = 2;

    public static final String DayNightModelKey = "DayNightModelKey";

    /**
     * 网络状态
     *
     */
    public static enum NetState {
        /**
         * Each state carries a code and a display name, and valueOf(int) turns a code back into a
         * state.
         */
        Disconected(1, "断开"), Wifi(2, "Wifi"), Mobile(3, "移动网络");
        private int value = 0;
        private String name = "";

        private NetState(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Overloads the generated valueOf(String); 1 gives Disconected and 2 gives Wifi, while any
         * other code, 0 and negatives included, falls to Mobile.
         */
        public static NetState valueOf(int value) {
            switch (value) {
            case 1:
                return Disconected;
            case 2:
                return Wifi;
            default:
                return Mobile;
            }
        }
    }

}
