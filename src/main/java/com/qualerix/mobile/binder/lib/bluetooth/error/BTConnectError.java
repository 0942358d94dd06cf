package com.qualerix.mobile.binder.lib.bluetooth.error;

/**
 * Why a connect failed: "request time out", "device not found" or "connect failed".
 */
public class BTConnectError {

    private final String errorCode;

    public BTConnectError(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "BTConnectError{" + errorCode + "}";
    }
}
