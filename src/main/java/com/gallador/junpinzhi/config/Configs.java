/*
 * Item counts for a list's first load and for each later load.
 */
package com.gallador.junpinzhi.config;

public class Configs {

    public static final int CommonHumorListInitCount = 20;
    public static final int CommonHumorListMoreCount = 10;

}
