package com.qualerix.mobile.lib.xbase.account;

import com.qualerix.mobile.lib.xbase.storage.PreferenceStore;

/**
 * The signed-in user.
 */
public class RKAccountCenter {

    private static final RKAccountCenter INSTANCE = new RKAccountCenter();

    public static RKAccountCenter getInstance() {
        return INSTANCE;
    }

    /**
     * The phone number the user signed in with ("userPhone" in the store).
     */
    public String getUserPhone() {
        return PreferenceStore.getInstance().getString("userPhone");
    }
}
