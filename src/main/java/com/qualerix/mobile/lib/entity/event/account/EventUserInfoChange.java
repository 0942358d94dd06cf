/*
 * Carries no data; RKAccountCenter posts it when the stored user info changes.
 */
package com.qualerix.mobile.lib.entity.event.account;

public class EventUserInfoChange {
}
