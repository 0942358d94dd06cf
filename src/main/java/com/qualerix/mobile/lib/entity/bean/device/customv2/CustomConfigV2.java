package com.qualerix.mobile.lib.entity.bean.device.customv2;

/**
 * The user's custom settings of a device (version 2 of the protocol).
 */
public class CustomConfigV2 {
}
