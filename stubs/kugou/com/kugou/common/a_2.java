// STAND-IN for the Kugou SDK (a sign-in service, not rebuilt): the SDK's app config, under the name
// the app calls it by. a() is the app id, b() the app key; both are empty until the app sets them.
package com.kugou.common;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();
    private String appId = "";
    private String appKey = "";

    public static a_2 c() {
        return INSTANCE;
    }

    public String a() {
        return appId;
    }

    public String b() {
        return appKey;
    }

    public void setAppConfig(String appId, String appKey) {
        this.appId = appId == null ? "" : appId;
        this.appKey = appKey == null ? "" : appKey;
    }
}
