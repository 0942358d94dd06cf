/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.qualerix.mobile.lib.entity.bean.auth;

public class ThirdOauthInfoBean {
}
