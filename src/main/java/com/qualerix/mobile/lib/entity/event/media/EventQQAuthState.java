/*
 * Two values are fixed at construction and have no setters: the authorization type, as a string,
 * and whether it succeeded.
 */
package com.qualerix.mobile.lib.entity.event.media;

/**
 * The outcome of a QQ Music authorization.
 */
public class EventQQAuthState {

    private final String authType;
    private final boolean authSuccess;

    public EventQQAuthState(String authType, boolean authSuccess) {
        this.authType = authType;
        this.authSuccess = authSuccess;
    }

    public String getAuthType() {
        return authType;
    }

    public boolean isAuthSuccess() {
        return authSuccess;
    }
}
