/*
 * Loads the page data for the group id when one is set, else for the app id, and turns its
 * components into list items on the activity. The answer's components are copied, sorted by their
 * natural order and passed one by one to build, which maps a type to a factory component and drops
 * unknown types. Every built component shares clickListener, which hands the tapped media item to
 * the base presenter's onComponentItemClick. Both callbacks check that the activity is still
 * attached before touching it.
 */
package com.qualerix.mobile.media.presenter;

import com.qualerix.mobile.appbase.widget.component.BaseComponent;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaComponentItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaAllInHomeData;
import com.qualerix.mobile.lib.xbase.media.MediaCenter;
import com.qualerix.mobile.media.MediaHomeComponentFactory;
import com.qualerix.mobile.media.activity.MediaAppActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads a media app's page (its group, else the app's own) and builds its search, category and
 * copyright components; a tapped item opens or plays.
 */
public class MediaAppPresenter extends MediaBasePresenter<MediaAppActivity> {

    public MediaAppPresenter(MediaAppActivity activity) {
        super(activity);
    }

    @Override
    protected void loadContent() {
        getActivity().showLoadingView();
        // groupId wins whenever it is non-null, even if appId is also set.
        MediaCenter.getHomeService().getHomeData(groupId != null ? groupId : appId, new HttpCallback<MediaAllInHomeData>() {
            @Override
            public void onSucceed(MediaAllInHomeData data) {
                if (!isActivityAttached()) {
                    return;
                }
                getActivity().showContentView();
                List<BaseItem> items = new ArrayList<>();
                List<MediaComponentItem> components = new ArrayList<>();
                // A null answer or a null component list still shows the content view, with an
                // empty list and the app title.
                if (data != null && data.getComponents() != null) {
                    components.addAll(data.getComponents());
                }
                // in the data's "order", as the home tab lays out its own
                Collections.sort(components);
                for (MediaComponentItem item : components) {
                    BaseComponent component = build(item);
                    if (component != null) {
                        component.setOnItemClickListener(clickListener);
                        items.add(component);
                    }
                }
                // With no appBean the title is an empty string.
                getActivity().showApp(appBean == null ? "" : appBean.getTitle(), items);
            }

            @Override
            public void onFailed(String code, String message) {
                if (isActivityAttached()) {
                    getActivity().showErrorView();
                }
            }
        });
    }

    private BaseComponent build(MediaComponentItem item) {
        // String.valueOf turns a null type into the text "null", which falls to default instead of
        // throwing.
        switch (String.valueOf(item.getType())) {
            case "search":
                return MediaHomeComponentFactory.createSearchComponent(item.getTemplate(), appId);
            case "category":
                return MediaHomeComponentFactory.createCategoryComponent(item.getTemplate());
            case "copyright":
                return MediaHomeComponentFactory.createCopyrightComponent(item.getTemplate());
            // A null return makes loadContent skip this component, so it gets no click listener
            // and no row.
            default:
                return null;
        }
    }

    private final BaseComponent.OnItemClickListener clickListener = new BaseComponent.OnItemClickListener() {
        @Override
        public void onItemClick(BaseBean data) {
            // The cast expects every bean these components report to be a MediaItem.
            MediaItem item = (MediaItem) data;
            // The tapped item is passed alone, as a one-item list at position 0.
            onComponentItemClick("", item, 0, Collections.singletonList(item));
        }
    };
}
