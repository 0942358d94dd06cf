/*
 * Reads the device id from the "deviceId" extra and fills the text field with the last wake word
 * in the device's cached config. saveVtWord asks the spell endpoint for the spellings of a text;
 * with several, the page opens the spelling dialog and later calls saveVtWordWithPinyin, and with
 * one the word is saved directly. Saving and deleting share update, which on success replaces the
 * cached word list and returns the saved text, or an empty one after a delete. Every failure shows
 * the same toast.
 */
package com.qualerix.mobile.settings.presenter;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.entity.bean.device.ActiveWordBean;
import com.qualerix.mobile.lib.entity.bean.device.CustomConfigBean;
import com.qualerix.mobile.lib.entity.bean.device.CustomVtWordBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.activity.DeviceVtWordActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The wake word of the device named by the "deviceId" extra: shows it, saves a new one with the
 * spelling the user means, deletes it. The result goes back to the settings page; the device's
 * cached config follows the cloud.
 */
public class VtWordPresenter extends BasePresenter<DeviceVtWordActivity> {

    private String deviceId;
    /**
     * The last spell answer that had pinyin, read by the page for its spelling dialog; null until
     * one arrives.
     */
    private ActiveWordBean activeWord;

    public VtWordPresenter(DeviceVtWordActivity view) {
        super(view);
    }

    @Override
    protected void onCreate() {
        deviceId = getIntent().getStringExtra("deviceId");
        List<CustomVtWordBean> words = vtWords();
        // The last entry is shown; a missing device, config or list gives an empty field.
        getActivity().fillText(CollectionUtils.isEmpty(words) ? "" : words.get(words.size() - 1).getTxt());
    }

    private List<CustomVtWordBean> vtWords() {
        RKDevice device = DeviceCenter.getDeviceManager().getDevice(deviceId);
        CustomConfigBean config = device == null ? null : device.getCustomConfig();
        // A null at any step yields null, which onCreate treats like an empty list.
        return config == null ? null : config.getVt_words();
    }

    public ActiveWordBean getActiveWord() {
        return activeWord;
    }

    /**
     * Asks the cloud how txt can be spelled; several spellings are offered to the user, one is
     * saved at once.
     */
    public void saveVtWord(String txt) {
        HttpClient.post(EnvConfig.apiUrl("/v1/vtword/spell"), ActiveWordBean.class, new HttpCallback<ActiveWordBean>() {
            @Override
            public void onSucceed(ActiveWordBean word) {
                // A null answer or one with no pinyin ends here without a toast.
                if (!isActivityAttached() || word == null || CollectionUtils.isEmpty(word.getPinyin())) {
                    return;
                }
                activeWord = word;
                // Chosen by count: two or more spellings ask the user, exactly one is saved at
                // once with that pinyin.
                if (word.getPinyin().size() > 1) {
                    getActivity().showSpellDialog();
                } else {
                    saveVtWordWithPinyin(word.getTxt(), word.getPinyin().get(0));
                }
            }

            @Override
            public void onFailed(String code, String message) {
                failed();
            }
        }, "txt", txt);
    }

    public void saveVtWordWithPinyin(final String txt, final String pinyin) {
        // A mutable list holding only the new word, which replaces the cached list on success.
        update("/v1/vtword/save", txt, new ArrayList<>(Collections.singletonList(new CustomVtWordBean(txt, pinyin))),
                "deviceId", deviceId, "txt", txt, "py", pinyin);
    }

    public void deleteVtWord() {
        // An empty result text and an empty word list mark the deletion for the page and the
        // cache.
        update("/v1/vtword/delete", "", new ArrayList<CustomVtWordBean>(), "deviceId", deviceId);
    }

    private void update(String path, final String result, final List<CustomVtWordBean> words, String... params) {
        HttpClient.post(EnvConfig.apiUrl(path), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String answer) {
                // The cache is updated even when the activity has gone; a missing device or config
                // skips that step.
                RKDevice device = DeviceCenter.getDeviceManager().getDevice(deviceId);
                if (device != null && device.getCustomConfig() != null) {
                    device.getCustomConfig().setVt_words(words);
                }
                if (isActivityAttached()) {
                    // The page gets its result only after the cache holds the new list.
                    getActivity().returnResult(result);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                failed();
            }
        }, params);
    }

    private void failed() {
        if (isActivityAttached()) {
            getActivity().showToast(R.string.settings_vtword_save_failed);
        }
    }
}
