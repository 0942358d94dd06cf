/*
 * Integer codes for QQ music quality, from Low (0) to Lossless (3).
 */
package com.qualerix.mobile.settings.bean;

public @interface QQMusicQualityLevel {

    Integer Low = 0;
    Integer Normal = 1;
    Integer High = 2;
    Integer Lossless = 3;
}
