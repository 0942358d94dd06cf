/*
 * Checks the shared ConfigCache: settings sections come from a bundled asset picked by the
 * configSuffix preference, saved internal apps read back, and a suffix that names no asset gives
 * null sections.
 */
package com.qualerix.mobile.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.storage.ConfigCache;
import com.qualerix.mobile.lib.xbase.storage.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigCacheTest {

    @Test
    public void readsAssetsBySuffixAndKeepsSavedApps() {
        ConfigCache cache = ConfigCache.getInstance();
        assertEquals(2, cache.getSettingIndexSections().size());
        assertEquals("qualerix://settings/device/manage",
                cache.getSettingIndexSections().get(0).getItems().get(0).getLinkUrl());

        assertTrue(cache.saveInternalApps(JsonHelper.fromJsonList("[{\"appId\":\"a1\",\"title\":\"T\"}]", InternalAppBean.class)));
        assertEquals("a1", cache.getInternalApps().get(0).getAppId());

        // The same instance returns null once the stored suffix changes, so the sections are not
        // kept from the earlier read.
        PreferenceStore.getInstance().putString("configSuffix", "_missing");
        assertNull(cache.getSettingIndexSections());
    }
}
