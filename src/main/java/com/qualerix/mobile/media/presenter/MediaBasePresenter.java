/*
 * Shared presenter logic for media activities: reading the app and group from the activity's URI,
 * loading content, and handling taps on media items by opening links or playing on the current
 * device. onCreate reads the query parameters and resolves the InternalAppBean, then calls the
 * subclass's loadContent and subscribes the device to the app's ids. The same EventBus
 * registration delivers auth results that trigger loadContent again. awaitingAuth is set from
 * outside and only read in onRestart.
 */
package com.qualerix.mobile.media.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.util.DeviceDisplayUtils;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;
import com.qualerix.mobile.lib.entity.event.media.EventQQAuthState;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.device.DeviceManager;
import com.qualerix.mobile.lib.xbase.media.MediaCenter;
import com.qualerix.mobile.media.R;
import com.qualerix.mobile.media.activity.MediaBaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MediaBasePresenter<P extends MediaBaseActivity> extends BasePresenter<P> {

    // 是否正在等待授权结果
    private boolean awaitingAuth;
    /**
     * Null when appId and dataType match no internal app; updateDeviceSubscriptions and openLink
     * both check for that.
     */
    protected InternalAppBean appBean;
    protected String appId;
    protected String groupId;
    protected String dataType;
    protected String style;
    public MediaBasePresenter(P activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        appId = getUri().getQueryParameter("appId");
        groupId=getUri().getQueryParameter("groupId");
        dataType = getUri().getQueryParameter("dataType");
        appBean = MediaCenter.getInternalApp(appId, dataType);
        style = getUri().getQueryParameter("style");
        // A missing app bean ends the activity unless the subclass allows it through
        // allowMissingAppBean or the URI carries a groupId; in those cases loading goes on with
        // appBean null.
        if (appBean == null && !allowMissingAppBean() && TextUtils.isEmpty(groupId)) {
            Logger.error("MediaBaseActivityPresenter not fetch appBean so finish");
            getActivity().finish();
            // Returning here keeps loadContent and the subscriptions from running for an activity
            // that is finishing.
            return;
        }
        loadContent();
        updateDeviceSubscriptions();
    }

    /**
     * Subscribes both the native and the cloud app id of the resolved app with DeviceManager, and
     * does nothing without an app bean.
     */
    private void updateDeviceSubscriptions() {
        if (appBean == null) {
            return;
        }
        DeviceManager.getInstance().subscribeApp(appBean.getNativeAppId());
        DeviceManager.getInstance().subscribeApp(appBean.getCloudAppId());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On coming back while an auth result is awaited, a loading view replaces the current
        // state until onQQAuthResult reloads content.
        if (isAwaitingAuth()) {
            getActivity().getStateLayout().hide();
            getActivity().showLoadingView();
            Logger.debug("onRestart is called, wait authEvent");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, balancing the guarded registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads content whether authorisation succeeded or failed; the event's fields are only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQAuthResult(EventQQAuthState eventQQMusicAuthState) {
        Logger.debug("qqAuth type = " + eventQQMusicAuthState.getAuthType() + ", isAuthSuccess = " + eventQQMusicAuthState.isAuthSuccess());
        loadContent();
    }

    protected abstract void loadContent();

    /**
     * Subclasses override this to return true when they can run without an app bean.
     */
    protected boolean allowMissingAppBean() {
        return false;
    }

    public boolean isAwaitingAuth() {
        return awaitingAuth;
    }

    public void setAwaitingAuth(boolean awaitingAuth) {
        this.awaitingAuth = awaitingAuth;
    }

    public String getAppId() {
        return appId;
    }

    public InternalAppBean getAppBean() {
        return appBean;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * Rejects null items, items with no type, and disabled items, the last with a sold-out toast;
     * then "link" opens a page, "play" starts playback, and any other type is only logged.
     */
    public void onComponentItemClick(String listId, MediaItem mediaItem, int itemPostion, List<MediaItem> itemList) {

        if (mediaItem == null) {
            Logger.error("MediaBaseActivityPresenter  onComponentItemClick  mediaItem is null");
            return;
        }

        String mediaType = mediaItem.getType();
        if (TextUtils.isEmpty(mediaType)) {
            Logger.error("MediaBaseActivityPresenter  onComponentItemClick mediaType is null");
            return;
        }

        if (!mediaItem.isEnable()) {
            getActivity().showToast(R.string.media_sold_out);
            return;
        }

        switch (mediaType) {
            case "link":
                openLink(mediaItem);
                break;
            case "play":
                playMedia(listId, mediaItem, itemPostion, itemList);
                break;
            default:
                Logger.error("MediaBaseActivityPresenter  onComponentItemClick mediaType no such");
                break;
        }
    }

    protected void playMedia(String listId, MediaItem mediaItem, int itemPostion, List<MediaItem> itemList) {
        // Without a current device nothing happens, not even a toast.
        RKDevice device = DeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            return;
        }
        String deviceName = DeviceDisplayUtils.formatNick(device.getNick(), device.getTypeName());

        // isAppSupported returns a Boolean; only an explicit false stops playback, while null lets
        // it continue.
        Boolean isSupport = DeviceManager.getInstance().isAppSupported(appBean);
        if (isSupport != null && isSupport == false) {
            Logger.warn("currentDeviceId=" + device.getId() + " not support appBean=" + appBean);
            getActivity().showToast(String.format(getString(R.string.media_deivice_not_support_toast, deviceName, appBean.getTitle())));
            return;
        }

        // The device states "offline" and "ping" each block playback with their own toast naming
        // the device.
        if ("offline".equals(device.getState())) {
            getActivity().showToast(String.format(getString(R.string.media_deivice_offline_toast), deviceName));
            return;
        }

        if ("ping".equals(device.getState())) {
            getActivity().showToast(String.format(getString(R.string.media_deivice_ping_toast), deviceName));
            return;
        }

        // A loading dialog is shown for up to 10 * 1000 = 10000 ms while the play request runs.
        getActivity().showLoadingDialog(10 * 1000L, true);
        MediaCenter.getPlayService()
                .play(appBean, listId, mediaItem.getId(), mediaItem.getExtend(), itemPostion, itemList, new HttpCallback<RCBaseBean>() {
                    @Override
                    public void onSucceed(RCBaseBean result) {
                        onPlayed(result);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Any failure dismisses the dialog; code "1001" adds an error dialog and
                        // "1002" a toast with the message, while other or empty codes show nothing
                        // more.
                        if (!isActivityAttached()) {
                            return;
                        }
                        getActivity().dismissLoadingDialog();
                        if (!TextUtils.isEmpty(errorCode)) {
                            switch (errorCode) {
                                case "1001":
                                    getActivity().showErrorDialog(errorMsg);
                                    break;
                                case "1002":
                                    getActivity().showToast(errorMsg);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // Dismisses the loading dialog on success, but only while the activity is
                    // still attached.
                    public void onPlayed(RCBaseBean result) {
                        if (isActivityAttached()) {
                            getActivity().dismissLoadingDialog();
                        }
                    }
                });
    }

    private void openLink(MediaItem mediaItem) {
        if (TextUtils.isEmpty(mediaItem.getLinkUrl())) {
            return;
        }

        String url = mediaItem.getLinkUrl();
        // With current app id a1, a link whose query is id=5 gains appId=a1; a link carrying an
        // unknown appId=zz has that text replaced by appId=a1 through plain string replacement.
        String appidParameter = Uri.parse(url).getQueryParameter("appId");
        InternalAppBean linkAppBean = MediaCenter.getInternalApp(appidParameter);

        // With no appId, the current app id is appended. With an unknown appId, it is replaced by
        // the current one. With a known appId, or with no current app, the link is used unchanged.
        if (appBean != null && TextUtils.isEmpty(appidParameter)) {
            // 追加appid
            url = Uri.parse(url)
                    .buildUpon()
                    .appendQueryParameter("appId", appBean.getAppId())
                    .build()
                    .toString();
        } else if (appBean != null && linkAppBean == null) {
            // 链接中的 appId 无法识别时替换为当前 appId
            url = Uri.parse(url.replace("appId=" + appidParameter, "appId=" + appBean.getAppId()))
                    .buildUpon()
                    .build()
                    .toString();
        }
        // The resulting link is routed with the item's extend value as an extra parameter.
        getActivity().router(url)
                .withParam("extend", mediaItem.getExtend())
                .start();
    }
}
