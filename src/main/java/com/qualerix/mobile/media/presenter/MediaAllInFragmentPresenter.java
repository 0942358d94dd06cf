/*
 * Loads the media home page data for a fragment and turns it into the list of components the
 * fragment shows. onStart and device-change events both call loadHomeData, whose success callback
 * passes the response to handleHomeData. That method rebuilds the shared components list from the
 * sorted headers and then the sorted components, building each entry through
 * MediaHomeComponentFactory according to its type. Item clicks from every built component go
 * through one listener to onComponentItemClick.
 */
package com.qualerix.mobile.media.presenter;

import android.text.TextUtils;

import com.qualerix.mobile.appbase.widget.component.BaseComponent;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaAllInSearch;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaComponentItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaAllInHomeData;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceChange;
import com.qualerix.mobile.lib.xbase.media.MediaCenter;
import com.qualerix.mobile.lib.xbase.storage.PreferenceStore;
import com.qualerix.mobile.media.MediaHomeComponentFactory;
import com.qualerix.mobile.media.adapter.item.EmptyItem;
import com.qualerix.mobile.media.fragment.MediaAllInFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaAllInFragmentPresenter extends FragmentPresenter<MediaAllInFragment> {

    /**
     * Output list, cleared and refilled on each successful load and then passed to the fragment
     * through setComponents; header entries come before the main components.
     */
    List<BaseItem> components = new ArrayList<>();

    /**
     * The search section from the latest home data, which is also cached as JSON in
     * PreferenceStore.
     */
    private MediaAllInSearch searchResult;

    public MediaAllInFragmentPresenter(MediaAllInFragment mvpView) {
        super(mvpView);
    }

    /**
     * Registration is guarded because onStart can run more than once for the same presenter, and
     * EventBus rejects registering the same subscriber twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getFragment().showLoadingView();
        loadHomeData();
    }

    /**
     * 首次加载/设备切换时加载首页数据
     */
    public void loadHomeData() {
        // Both callbacks return early once the fragment is detached, so a late response never
        // touches a view that is gone.
        MediaCenter.getHomeService().getHomeData("publicHomeList", new HttpCallback<MediaAllInHomeData>() {
            @Override
            public void onSucceed(MediaAllInHomeData data) {
                if (!isFragmentAttached()) {
                    return;
                }
                Logger.debug("MediaAllInFragmentPresenter getHomeData success " + data);
                getFragment().showContentView();
                handleHomeData(data);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (!isFragmentAttached()) {
                    return;
                }
                Logger.error("MediaAllInFragmentPresenter getHomeData failed errorCode=" + errorCode + " errorMsg=" + errorMsg);
                getFragment().showErrorView();
            }
        });
    }


    private void handleHomeData(MediaAllInHomeData homeData) {
        if (homeData == null) {
            Logger.warn("MediaAllInFragmentPresenter handleHomeData data is null ");
            return;
        }

        // Each load rebuilds the list from scratch.
        this.components.clear();
        List<MediaComponentItem> headers = homeData.getHeaders();
        searchResult = homeData.getSearch();


        //缓存 搜索热词 数据
        String hotSearchData = JsonHelper.toJson(searchResult);
        // The cache is written before the empty check below, so search data is stored even when
        // the page has nothing to show.
        PreferenceStore.getInstance().putString("hotSearchData", hotSearchData);

        List<MediaComponentItem> components = homeData.getComponents();
        // Returning here skips setComponents, so the fragment is not given a new list.
        if (CollectionUtils.isEmpty(headers) && CollectionUtils.isEmpty(components)) {
            Logger.warn("MediaAllInFragmentPresenter handleHomeData headers and components both empty");
            return;
        }

        // Headers are sorted and processed first so they sit at the top of the list.
        sortComponents(headers);
        processComponents(headers);

        sortComponents(components);
        processComponents(components);
        this.getFragment().setComponents(this.components);
    }


    /**
     * Sorts in place by MediaComponentItem's own ordering; null or empty lists are left as they
     * are.
     */
    private void sortComponents(List<MediaComponentItem> components) {

        if (CollectionUtils.isNotEmpty(components)) {
            Collections.sort(components);
        }
    }

    private void processComponents(List<MediaComponentItem> components) {

        if (CollectionUtils.isEmpty(components)) {
            Logger.warn("MediaAllInFragmentPresenter processComponents components is empty");

            // An empty section still adds one EmptyItem; no headers and three valid components
            // give an EmptyItem followed by the three components.
            this.components.add(new EmptyItem(""));
            return;
        }

        for (MediaComponentItem item : components) {
            BaseComponent component = null;

            if (item == null) {
                Logger.error("MediaAllInFragmentPresenter processComponents component null");
                continue;
            }

            String type = item.getType();
            if (TextUtils.isEmpty(type)) {
                Logger.error("MediaAllInFragmentPresenter processComponents component type null");
                continue;
            }

            String template = item.getTemplate();
            if (TextUtils.isEmpty(template)) {
                Logger.error("MediaAllInFragmentPresenter processComponents component template null");
                continue;
            }

            // A fixed character sequence is removed from the template text before any parsing.
            template = template.replace("\u82e5\u742a", "");

            switch (type) {
                case "banner":
                    component = MediaHomeComponentFactory.createBannerComponent(template);
                    break;
                case "list":
                    component = MediaHomeComponentFactory.createListComponent(template);
                    break;
                case "row":
                    component = MediaHomeComponentFactory.createRowComponent(template);
                    break;
                case "category":
                    component = MediaHomeComponentFactory.createStyledCategoryComponent(template, item.getStyle());
                    break;
                case "bar":
                    component = MediaHomeComponentFactory.createBarComponent(template);
                    break;
                default:
                    Logger.warn("MediaAllInFragmentPresenter processComponents TYPE no support =" + type);
                    break;
            }

            if (component != null) {
                // Style, page name and click listener are set on every built component, so all
                // item clicks reach the single listener below.
                component.setStyle(item.getStyle());
                component.setPageName(getFragment().getPageName());
                component.setOnItemClickListener(itemClickListener);
                this.components.add(component);
            }

        }

    }


    /**
     * Expects data to be a MediaItem, since the cast fails for any other BaseBean; the click is
     * forwarded as a one-item list at position 0 with a null list id and an empty string.
     */
    BaseComponent.OnItemClickListener itemClickListener = new BaseComponent.OnItemClickListener() {
        @Override
        public void onItemClick(BaseBean data) {

            if (data == null) {
                Logger.error("MediaHomeActivityPresenter mediaItem is null");
                return;
            }

            List<MediaItem> list = new ArrayList<>();
            MediaItem mediaItem = (MediaItem) data;
            list.add(mediaItem);
            onComponentItemClick(null, "", mediaItem, 0, list);
        }
    };


    /**
     * Runs on the main thread and shows loading and resets the view before reloading, so the
     * previous device's list is not left on screen during the new load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChange(EventCurrentDeviceChange event) {
        Logger.debug("MediaAllInFragmentPresenter received CurrentDeviceChange  ");
        getFragment().showLoadingView();
        getFragment().resetView();
        loadHomeData();
    }
}
