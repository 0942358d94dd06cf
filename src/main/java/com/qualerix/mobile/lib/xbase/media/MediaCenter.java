/*
 * Gathers the media calls the app makes: one shared HomeService for home page data, one shared
 * PlayService that asks the cloud to play on the current speaker, and lookups in the media app
 * list held by ConfigCache. refreshInternalApps fills that list from the cloud. getInternalApp
 * only reads what ConfigCache already holds and never fetches.
 */
package com.qualerix.mobile.lib.xbase.media;

import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaAllInHomeData;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;
import com.qualerix.mobile.lib.xbase.device.DeviceManager;
import com.qualerix.mobile.lib.xbase.storage.ConfigCache;

import java.util.Arrays;
import java.util.List;

/**
 * Media: the pages' data, playing on the current speaker, and the platform's media apps (loaded
 * from the cloud into the config store).
 */
public class MediaCenter {

    /**
     * Both services have no fields, are created once and are shared by every caller through the
     * getters below.
     */
    private static final HomeService HOME_SERVICE = new HomeService();
    private static final PlayService PLAY_SERVICE = new PlayService();

    public static HomeService getHomeService() {
        return HOME_SERVICE;
    }

    public static PlayService getPlayService() {
        return PLAY_SERVICE;
    }

    /**
     * Looks up by id alone; a null id here matches nothing, because the data type is null as well.
     */
    public static InternalAppBean getInternalApp(String appId) {
        return getInternalApp(appId, null);
    }

    /**
     * The app with that id; the data type is looked up only when the id is null. Null when no app
     * matches.
     */
    public static InternalAppBean getInternalApp(String appId, String dataType) {
        // A null list gives null, and so does a list with no match once the loop ends.
        List<InternalAppBean> apps = ConfigCache.getInstance().getInternalApps();
        if (apps == null) {
            return null;
        }
        for (InternalAppBean app : apps) {
            // When appId is given, the data type is ignored; for example, ("a", "music") returns
            // only the app whose id is "a". The first match in list order wins.
            if (appId != null ? appId.equals(app.getAppId()) : dataType != null && dataType.equals(app.getDataType())) {
                return app;
            }
        }
        return null;
    }

    public static void refreshInternalApps() {
        HttpClient.post(EnvConfig.apiUrl("/v1/media/apps"), InternalAppBean[].class, new HttpCallback<InternalAppBean[]>() {
            @Override
            public void onSucceed(InternalAppBean[] apps) {
                // A null answer leaves the stored list as it was rather than clearing it. A
                // failure is only logged, so callers get no signal either way.
                if (apps != null) {
                    ConfigCache.getInstance().saveInternalApps(Arrays.asList(apps));
                }
            }

            @Override
            public void onFailed(String code, String message) {
                Logger.error("refreshInternalApps failed ", code, " ", message);
            }
        });
    }

    public static class HomeService {
        /**
         * The caller's callback goes straight to HttpClient, so it receives the parsed
         * MediaAllInHomeData or the failure unchanged.
         */
        public void getHomeData(String groupId, HttpCallback<MediaAllInHomeData> callback) {
            HttpClient.post(EnvConfig.apiUrl("/v1/media/home"), MediaAllInHomeData.class, callback, "groupId", groupId);
        }
    }

    public static class PlayService {
        /**
         * Plays the item, from its list, on the current speaker; the speaker's answer comes back.
         */
        public void play(InternalAppBean app, String listId, String mediaId, String extend, int position,
                         List<MediaItem> list, HttpCallback<RCBaseBean> callback) {
            // With no current device the request still goes out with a null deviceId, and a null
            // app likewise sends a null appId. The position is sent as text and the whole list as
            // JSON.
            RKDevice device = DeviceManager.getInstance().getCurrentDevice();
            HttpClient.post(EnvConfig.apiUrl("/v1/media/play"), RCBaseBean.class, callback,
                    "deviceId", device == null ? null : device.getId(), "appId", app == null ? null : app.getAppId(),
                    "listId", listId, "mediaId", mediaId, "extend", extend, "position", String.valueOf(position),
                    "list", JsonHelper.toJson(list));
        }
    }
}
