/*
 * Handles a tap on a media item in a media fragment. A sold-out item shows a toast, a link item
 * opens its URL with its extend value, and a play item goes through device checks and then to the
 * current speaker through MediaCenter's PlayService. A play failure shows a dialog or toast only
 * while the fragment is still attached. Items with no type, or with types other than "link" and
 * "play", do nothing.
 */
package com.qualerix.mobile.media.presenter;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualerix.mobile.appbase.mvp.QualerixFragment;
import com.qualerix.mobile.appbase.mvp.QualerixPresenter;
import com.qualerix.mobile.appbase.util.DeviceDisplayUtils;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.device.DeviceManager;
import com.qualerix.mobile.lib.xbase.media.MediaCenter;
import com.qualerix.mobile.media.R;

import java.util.List;

/**
 * Presenter of a media fragment: a tapped media item opens its link or plays on the current
 * speaker, as on the media pages.
 */
public class FragmentPresenter<F extends QualerixFragment> extends QualerixPresenter<F> {

    public FragmentPresenter(F fragment) {
        super(fragment);
    }

    private void toast(String message) {
        Toast.makeText(getFragment().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A disabled item is sold out; "link" opens the item's link, "play" plays it.
     */
    public void onComponentItemClick(InternalAppBean appBean, String listId, MediaItem mediaItem, int position, List<MediaItem> list) {
        // A null item, or one without a type, is ignored even when it is disabled.
        if (mediaItem == null || TextUtils.isEmpty(mediaItem.getType())) {
            return;
        }
        // Checked before the type, so any disabled item with a type shows only the sold-out toast.
        if (!mediaItem.isEnable()) {
            toast(getFragment().getString(R.string.media_sold_out));
        } else if ("link".equals(mediaItem.getType()) && !TextUtils.isEmpty(mediaItem.getLinkUrl())) {
            // The item's extend value travels as the "extend" extra. A link item with an empty URL
            // skips this branch and, not being "play", does nothing.
            getFragment().router(mediaItem.getLinkUrl()).putExtra("extend", mediaItem.getExtend()).start();
        } else if ("play".equals(mediaItem.getType())) {
            play(appBean, listId, mediaItem, position, list);
        }
    }

    /**
     * Plays on the current speaker unless it does not play the app, is offline or is connecting.
     */
    private void play(InternalAppBean appBean, String listId, MediaItem mediaItem, int position, List<MediaItem> list) {
        // With no current speaker, the tap is ignored without any message.
        RKDevice device = DeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            return;
        }
        // The name used in the three device toasts, built from the nick and the type name.
        String deviceName = DeviceDisplayUtils.formatNick(device.getNick(), device.getTypeName());
        // Only an explicit FALSE blocks playing; a null answer from isAppSupported counts as
        // supported and moves on to the state checks.
        if (Boolean.FALSE.equals(DeviceManager.getInstance().isAppSupported(appBean))) {
            toast(getFragment().getString(R.string.media_deivice_not_support_toast, deviceName, appBean.getTitle()));
        } else if ("offline".equals(device.getState())) {
            toast(getFragment().getString(R.string.media_deivice_offline_toast, deviceName));
        } else if ("ping".equals(device.getState())) {
            toast(getFragment().getString(R.string.media_deivice_ping_toast, deviceName));
        } else {
            // The item's id and extend value, its position and the whole list go into the play
            // request; a success needs no action here.
            MediaCenter.getPlayService().play(appBean, listId, mediaItem.getId(), mediaItem.getExtend(), position, list, new HttpCallback<RCBaseBean>() {
                @Override
                public void onSucceed(RCBaseBean result) {
                }

                @Override
                public void onFailed(String code, String message) {
                    // An answer that arrives after the fragment is detached is dropped, since the
                    // dialog and toast need its context.
                    if (!isFragmentAttached()) {
                        return;
                    }
                    // Code "1001" shows the server's message in a dialog, "1002" shows it in a
                    // toast, and any other code shows nothing.
                    if ("1001".equals(code)) {
                        new AlertDialog.Builder(getFragment().getContext()).setMessage(message).setPositiveButton(R.string.common_btn_ok, null).show();
                    } else if ("1002".equals(code)) {
                        toast(message);
                    }
                }
            });
        }
    }
}
