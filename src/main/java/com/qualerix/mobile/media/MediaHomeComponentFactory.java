/*
 * Turns the template JSON string of one media home page entry into a display component. Each
 * static method parses the string with JsonHelper into a template or bean, checks that the result
 * is usable, and wraps it in the matching component class. A null return means the entry could not
 * be built and the caller should leave it out; the reason is only logged. The class holds no
 * state, so its methods can be called in any order.
 */
package com.qualerix.mobile.media;

import android.text.TextUtils;

import com.qualerix.mobile.appbase.widget.component.BannerComponent;
import com.qualerix.mobile.appbase.widget.component.BarComponent;
import com.qualerix.mobile.appbase.widget.component.BaseComponent;
import com.qualerix.mobile.appbase.widget.component.RowComponent;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.BannerBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaHomeCategoryTemplate;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaHomeCopyrightTemplate;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaHomeSearchTemplate;
import com.qualerix.mobile.media.adapter.component.AppleCategoryComponent;
import com.qualerix.mobile.media.adapter.component.CategoryComponent;
import com.qualerix.mobile.media.adapter.component.CopyrightComponent;
import com.qualerix.mobile.media.adapter.component.ListComponent;
import com.qualerix.mobile.media.adapter.component.ScrollAppleCategoryComponent;
import com.qualerix.mobile.media.adapter.component.ScrollBananaCategoryComponent;
import com.qualerix.mobile.media.adapter.component.SearchComponent;

import java.util.List;

/**
 * 媒体首页组件工厂
 */
public class MediaHomeComponentFactory {


    /**
     * 处理 "type": "search"
     *
     * @param template 对应components - template
     * @param appId    搜索所属的 appId
     */
    public static BaseComponent createSearchComponent(String template, String appId) {
        // Returns null for an empty template, for a failed parse, or for a parse with no search
        // section; otherwise the component is built from the whole parsed template.
        Logger.debug("processSearchTemplate is called template=" + template);
        if (TextUtils.isEmpty(template)) {
            Logger.error("MediaHomeActivityPresenter processSearchTemplate  template null");
            return null;
        }
        MediaHomeSearchTemplate searchTemplate = JsonHelper.fromJson(template, MediaHomeSearchTemplate.class);
        if (searchTemplate == null || searchTemplate.getSearch() == null) {
            Logger.error("MediaHomeActivityPresenter processSearchTemplate  searchTemplate json parse error");
            return null;
        }

        // The appId comes from the caller rather than the template JSON and replaces whatever the
        // parse left in the search section.
        searchTemplate.getSearch().setAppId(appId);
        return new SearchComponent(searchTemplate);
    }

    /**
     * 处理 "type": "banner"
     *
     * @param template 对应components - template
     */
    public static BaseComponent createBannerComponent(String template) {

        Logger.debug("processBannerTemplate is called template=" + template);
        if (TextUtils.isEmpty(template)) {
            Logger.error("MediaHomeActivityPresenter processBannerTemplate  template null");
            return null;
        }

        // The banner template is a JSON array; a null or empty parse result both lead to null, so
        // a banner needs at least one entry.
        List<BannerBean> bannerList = JsonHelper.fromJsonList(template, BannerBean.class);
        if (CollectionUtils.isEmpty(bannerList)) {
            Logger.error("MediaHomeActivityPresenter processBannerTemplate  BannerTemplate json parse error");
            return null;
        }

        // The fixed "media" string is passed to every banner built here.
        return new BannerComponent(bannerList, "media");
    }


    /**
     * 处理 "type": "row"
     *
     * @param template 对应components - template
     */
    public static BaseComponent createRowComponent(String template) {
        Logger.debug("processRowTemplate is called template=" + template);
        if (TextUtils.isEmpty(template)) {
            Logger.error("MediaHomeActivityPresenter processRowTemplate  template null");
            return null;
        }

        // The row template is likewise an array of MediaItem, and zero items means no component.
        List<MediaItem> mediaList = JsonHelper.fromJsonList(template, MediaItem.class);
        if (CollectionUtils.isEmpty(mediaList)) {
            Logger.error("MediaHomeActivityPresenter processRowTemplate  RowTemplate json parse error");
            return null;
        }
        return new RowComponent<>(mediaList);
    }


    /**
     * 处理 "type": "category"，按样式(style字段)区分 "apple" "scroll_apple" "scroll_banana"
     *
     * @param template 对应components - template
     * @param style    对应components - style
     */
    public static BaseComponent createStyledCategoryComponent(String template, String style) {


        // Unlike most methods here, no empty-template check comes first; an empty string goes
        // straight to JsonHelper and relies on its result being null or having no items.
        MediaHomeCategoryTemplate categoryTemplate = JsonHelper.fromJson(template, MediaHomeCategoryTemplate.class);
        if (categoryTemplate == null) {
            Logger.error("MediaAllInFragmentPresenter processCategoryTemplate  CategoryTemplate json parse error");
            return null;
        }
        if (CollectionUtils.isEmpty(categoryTemplate.getItems())) {
            Logger.error("MediaAllInFragmentPresenter processCategoryTemplate CategoryTemplate item List is empty so data is invalid");
            return null;
        }

        // Style is checked only after the template has parsed with items, so a valid template with
        // no style still yields null.
        if (TextUtils.isEmpty(style)) {
            return null;
        }

        // Only the three listed styles build a component; "scroll_banana" gives a
        // ScrollBananaCategoryComponent, while any other value such as "grid" falls through to
        // null.
        switch (style) {
            case "apple":
                return new AppleCategoryComponent(categoryTemplate);
            case "scroll_apple":
                return new ScrollAppleCategoryComponent(categoryTemplate);
            case "scroll_banana":
                return new ScrollBananaCategoryComponent(categoryTemplate);
        }
        return null;
    }


    /**
     * 处理 "type": "bar"
     */
    public static BaseComponent createBarComponent(String template) {

        // The bar template is a single object, not an array as in createBannerComponent, and only
        // a failed parse is rejected.
        BannerBean bannerBean = JsonHelper.fromJson(template, BannerBean.class);
        if (bannerBean == null) {
            //解析失败时不展示此组件
            return null;
        }
        return new BarComponent(bannerBean);
    }


    /**
     * 处理 "type": "list"
     *
     * @param template 对应components - template
     */
    public static BaseComponent createListComponent(String template) {
        // Uses the same category template class as the category methods, with the same null and
        // empty-items checks, but always wraps it in ListComponent with no style choice.
        MediaHomeCategoryTemplate listTemplate = JsonHelper.fromJson(template, MediaHomeCategoryTemplate.class);
        if (listTemplate == null) {
            Logger.error("MediaAllInFragmentPresenter processCardSliderTemplate  CategoryTemplate json parse error");
            return null;
        }
        if (CollectionUtils.isEmpty(listTemplate.getItems())) {
            Logger.error("MediaAllInFragmentPresenter processCardSliderTemplate CategoryTemplate item List is empty so data is invalid");
            return null;
        }

        return new ListComponent(listTemplate);
    }


    /**
     * 处理 "type": "category"，不区分样式
     *
     * @param template 对应components - template
     */
    public static BaseComponent createCategoryComponent(String template) {
        Logger.debug("processCategoryTemplate is called template=" + template);
        if (TextUtils.isEmpty(template)) {
            Logger.error("MediaHomeActivityPresenter processCategoryTemplate  template null");
            return null;
        }


        // Same checks as createStyledCategoryComponent plus an empty-template check, but it always
        // builds CategoryComponent whatever the style.
        MediaHomeCategoryTemplate categoryTemplate = JsonHelper.fromJson(template, MediaHomeCategoryTemplate.class);
        if (categoryTemplate == null) {
            Logger.error("MediaHomeActivityPresenter processCategoryTemplate  CategoryTemplate json parse error");
            return null;
        }
        if (CollectionUtils.isEmpty(categoryTemplate.getItems())) {
            Logger.error("MediaHomeActivityPresenter processCategoryTemplate CategoryTemplate item List is empty so data is invalid");
            return null;
        }

        return new CategoryComponent(categoryTemplate);
    }


    /**
     * 处理 copyright 模板
     *
     * @param template 对应components - template
     */
    public static BaseComponent createCopyrightComponent(String template) {
        Logger.debug("processCopyRightTemplate is called template=" + template);
        if (TextUtils.isEmpty(template)) {
            Logger.error("MediaHomeActivityPresenter processCopyRightTemplate  template null");
            return null;
        }
        MediaHomeCopyrightTemplate copyrightTemplate = JsonHelper.fromJson(template, MediaHomeCopyrightTemplate.class);
        if (copyrightTemplate == null) {
            Logger.error("MediaHomeActivityPresenter processCopyRightTemplate  CopyRightTemplate json parse error");
            return null;
        }

        return new CopyrightComponent(copyrightTemplate);
    }


}
