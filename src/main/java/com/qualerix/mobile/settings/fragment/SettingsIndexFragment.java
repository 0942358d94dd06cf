/*
 * Shows the settings home screen: a title bar with the tab name on the left and an account button
 * on the right, above a RecyclerView whose items callers add or replace through the public item
 * methods. Scrolling feeds TitleBarMoveListener, whose onMove slides the bar up within a limit and
 * whose onMoveFraction uses one fraction to fade the subtitle, shrink the title and bar, and
 * enlarge the account icon. Tapping an item opens its link through the router, the account button
 * opens account settings, and a user-info change event rebuilds the title on the main thread.
 */
package com.qualerix.mobile.settings.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.QualerixFragment;
import com.qualerix.mobile.appbase.mvp.QualerixPresenter;
import com.qualerix.mobile.appbase.widget.BetterRecyclerView;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.appbase.widget.recyclerview.adapter.BaseRVAdapter;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.appbase.widget.recyclerview.item.ExtraItem;
import com.qualerix.mobile.appbase.widget.recyclerview.item.SectionItem;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SizeUtils;
import com.qualerix.mobile.lib.entity.event.account.EventUserInfoChange;
import com.qualerix.mobile.lib.xbase.appserver.bean.SettingIndexBean;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;
import com.qualerix.mobile.lib.xbase.ut.UTTracker;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.R2;
import com.qualerix.mobile.settings.TitleBarMoveListener;
import com.qualerix.mobile.settings.adatper.item.SettingsIndexItem;
import com.qualerix.mobile.settings.presenter.SettingsIndexPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置首页 Fragment
 */
public class SettingsIndexFragment extends QualerixFragment  {

    @BindView(R2.id.rv_settings)
    BetterRecyclerView recyclerView;
    @BindView(R2.id.titlebar_settings)
    TitleBar titleBar;

    private ImageView accountBackground;    // 标题栏右侧账号背景图标
    private ImageView accountIcon;  // 标题栏右侧账号图标
    private TextView titleText;     // 标题栏左侧标题 view
    private TextView subtitleText;  // 标题栏左侧副标题 view

    /**
     * Created in setupRecyclerView; the item methods at the end of the class return early while it
     * is still null.
     */
    private BaseRVAdapter<BaseItem> settingsAdapter;
    /**
     * Tab name from the fragment arguments, shown as the title each time setupLeftView rebuilds
     * the left view.
     */
    private String tabName;

    /**
     * Delegates to newPresenter, so a subclass can supply its own SettingsIndexPresenter by
     * overriding that one method.
     */
    @Override
    protected QualerixPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_fragment_index;
    }

    protected SettingsIndexPresenter newPresenter() {
        return new SettingsIndexPresenter(this);
    }

    /**
     * Also serves as the page name passed to UTTracker for item and account clicks.
     */
    @Override
    public String getUriSite() {
        Logger.debug("UriSite: qualerix://settings/index");
        return "qualerix://settings/index";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 获取传递进来的 tab 名称
        tabName = (getArguments() == null) ? "" : getArguments().getString("tabName");
        // tabName is read before delegating to super; with no arguments it is the empty string,
        // while arguments lacking the key give null, and setupLeftView puts whichever value it
        // holds into the title.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews(View rootView, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Released in onDestroy; EventBus rejects a second registration of the same subscriber, so
        // this must stay paired with that unregister.
        EventBus.getDefault().register(this);
        // The title bar goes first; setupLeftView and setupRightView fill titleText, subtitleText,
        // accountBackground and accountIcon, which the scroll callbacks in setListeners rely on.
        setupTitleBar();
        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setListeners() {
        // settingsAdapter must already exist here, so this depends on setupRecyclerView having run
        // in initViews.
        settingsAdapter.setOnItemClickListener(new BaseRVAdapter.OnItemClickListener<BaseItem>() {

            // 处理item点击事件，只处理设置项类型（100）
            @Override
            public void onItemClick(BaseItem item, int position, int type) {
                // Only view type 100 is treated as a SettingsIndexItem, so this check guards the
                // cast below; any other type is ignored.
                if (item.getViewType() != 100) {
                    return;
                }
                SettingIndexBean bean = ((SettingsIndexItem) item).getData();
                if (bean == null) {
                    return;
                }
                String linkUrl = bean.getLinkUrl();
                // The $env$ placeholder is swapped for the web base URL, so a link of "$env$/help"
                // becomes that base URL followed by "/help"; links without it are used as given.
                if (!TextUtils.isEmpty(linkUrl) && linkUrl.contains("$env$")) {
                    linkUrl = linkUrl.replace("$env$", EnvConfig.getWebConfig().getBaseUrl());
                }
                Logger.debug("SettingsIndexFragment linkUrl=" + linkUrl);
                router(linkUrl).start();
                // The click is tracked with this page's UriSite and the item's name after
                // navigation has been started.
                UTTracker.trackSettingsItemClick(getUriSite(), bean.getName());
            }
        });

        recyclerView.addOnScrollListener(new TitleBarMoveListener() {
            @Override
            public void onMove(int dy) {
                // dy is subtracted from the current offset and the result is kept between
                // -MAX_MOVE_DISTANCE and 0: at offset -10 a dy of 25 gives -35, while at offset 0
                // a dy of -15 would give 15 and is held at 0, so the bar never drops below its
                // resting place.
                int moveY = (int) (titleBar.getTranslationY() - dy);

                // 控制标题栏上移最大的距离
                if (moveY > 0) {
                    moveY = 0;
                }

                // 标题栏完全上移后显示分割线
                if (moveY < -MAX_MOVE_DISTANCE) {
                    // The divider shows only when the offset went past the limit and was clamped;
                    // an offset of exactly -MAX_MOVE_DISTANCE keeps it hidden.
                    moveY = -MAX_MOVE_DISTANCE;
                    titleBar.setLineVisibility(true);
                } else {
                    titleBar.setLineVisibility(false);
                }

                titleBar.setTranslationY(moveY);
            }

            @Override
            public void onMoveFraction(float fraction) {
                // All four effects share one fraction; the formulas below treat 0 as the fully
                // expanded bar and 1 as the fully collapsed one.
                updateSubtitle(fraction);
                updateTitleSize(fraction);
                updateTitleBarHeight(fraction);
                scaleAccountIcon(fraction);
            }
        });

        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("go account settings from settings module");
                UTTracker.trackAccountClick(SettingsIndexFragment.this.getUriSite());
                router("qualerix://settings/account").start();
            }
        });
    }

    /**
     * Runs on the main thread because it rebuilds views: setupLeftView inflates a fresh left view
     * and replaces titleText and subtitleText, so the title returns to tabName with an empty,
     * hidden subtitle, and later scroll updates act on the new views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(EventUserInfoChange event) {
        Logger.debug("onUserInfoChange  event=" + event);
        setupLeftView();
    }

    /**
     * 放大右侧账号图标
     *
     * @param fraction 百分比，0.0f ～ 1.0f
     */
    public void scaleAccountIcon(float fraction) {
        // At fraction 0 the icon keeps its 19dp size and the 33dp background is opaque; at 1 the
        // icon is scaled by 1.158, about 22dp, and the background is fully transparent.
        float scale = 1 + fraction * 0.158f;
        float alpha = 1 - fraction;
        accountBackground.setAlpha(alpha);
        accountIcon.setScaleX(scale);
        accountIcon.setScaleY(scale);
    }

    /**
     * 更新标题栏副标题效果
     *
     * @param fraction 百分比
     */
    public void updateSubtitle(float fraction) {
        if (subtitleText == null) {
            return;
        }
        // Alpha falls four times as fast as the fraction, reaching 0 at 0.25 and going below 0
        // after that.
        float alpha = 1- 4 * fraction;
        subtitleText.setAlpha(alpha);

        // Height shrinks linearly from 14dp to 0; at fraction 0.5 it is 7dp, truncated to whole
        // pixels by the cast.
        double height = SizeUtils.dp2px(14) * (1 - fraction);
        ViewGroup.LayoutParams layoutParams = subtitleText.getLayoutParams();
        layoutParams.height = (int) height;
        subtitleText.setLayoutParams(layoutParams);
    }

    /**
     * 更新标题栏标题字号大小
     *
     * @param fraction 百分比
     */
    public void updateTitleSize(float fraction) {
        if (titleText == null) {
            return;
        }
        // setTextSize(float) takes sp, so the title goes from 26sp at fraction 0 to 16sp at 1, for
        // example 21sp at 0.5.
        float size = 26 - 10 * fraction;
        titleText.setTextSize(size);
    }

    /**
     * 更新标题栏高度
     *
     * @param fraction 拖拽的进度（百分比，0~1）
     */
    private void updateTitleBarHeight(float fraction) {
        // Height goes from 60dp down to 62.8% of it at fraction 1; at 3x density that is 180px
        // times 0.628 = 113.04, truncated to 113px.
        double height = SizeUtils.dp2px(60) * (1 - 0.372f * fraction);
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        layoutParams.height = (int) height;
        titleBar.setLayoutParams(layoutParams);
    }

    private void setupTitleBar() {
        titleBar.setBackgroundColor(getCompatColor(R.color.common_white));
        // 初始化标题布局
        setupLeftView();
        // 初始化右侧账号布局
        setupRightView();
    }

    private void setupLeftView() {
        // A new left view is inflated on every call and handed to setLeftView, so titleText and
        // subtitleText always point at the views currently placed in the bar.
        View leftView = View.inflate(getContext(), R.layout.setting_view_titlebar_left, null);
        titleText = leftView.findViewById(R.id.setting_view_titlebar_left_title_txt);
        subtitleText = leftView.findViewById(R.id.setting_view_titlebar_left_subtitle_txt);
        titleText.setText(tabName);
        subtitleText.setText("");
        // The subtitle starts gone and empty; updateSubtitle still changes its alpha and height as
        // the list scrolls.
        subtitleText.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The left view wraps its width, fills the bar's height and sits 24dp from the start edge.
        layoutParams.setMarginStart(SizeUtils.dp2px(24));
        titleBar.setLeftView(leftView, layoutParams);
    }

    /**
     * 初始化标题栏右侧账号布局
     */
    private void setupRightView() {
        // The 33dp background and 19dp icon are both centred in one RelativeLayout, so scaling the
        // icon and fading the background in scaleAccountIcon stay aligned around the same point.
        RelativeLayout accountLayout = new RelativeLayout(getActivity());
        accountLayout.setGravity(RelativeLayout.CENTER_IN_PARENT);

        accountBackground = new ImageView(getActivity());
        accountBackground.setImageResource(R.drawable.settings_icon_account_bg);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(SizeUtils.dp2px(33), SizeUtils.dp2px(33));
        bgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        accountLayout.addView(accountBackground, bgParams);

        accountIcon = new ImageView(getActivity());
        accountIcon.setImageResource(R.drawable.settings_icon_account);
        accountIcon.setColorFilter(getCompatColor(R.color.common_titlebar_right_icon));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(SizeUtils.dp2px(19), SizeUtils.dp2px(19));
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        accountLayout.addView(accountIcon, iconParams);

        // 添加布局到标题栏中
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The account block is pinned to the bar's end edge with a 9dp margin.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        layoutParams.setMarginEnd(SizeUtils.dp2px(9));
        titleBar.setRightView(accountLayout, layoutParams);
    }

    /**
     * 初始化 recyclerview
     */
    private void setupRecyclerView() {
        settingsAdapter = new BaseRVAdapter<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(settingsAdapter);
    }

    public void addItems(int position, List<BaseItem> items) {
        // Null or empty lists are dropped, as is any call made before the adapter exists; position
        // is passed to the adapter unchanged.
        if (settingsAdapter == null || CollectionUtils.isEmpty(items)) {
            return;
        }
        settingsAdapter.addItems(position, items);
    }

    public void addItem(int position, SectionItem item) {
        // Like replaceItem and addExtraItem, this does nothing for a null item or before
        // setupRecyclerView has run.
        if (item == null || settingsAdapter == null) {
            return;
        }
        settingsAdapter.addSectionItem(position, item);
    }

    public void replaceItem(int position, SectionItem item) {
        if (item == null || settingsAdapter == null) {
            return;
        }
        settingsAdapter.replaceSectionItem(position, item);
    }

    public void addExtraItem(int position, ExtraItem extraItem) {
        if (extraItem == null || settingsAdapter == null) {
            return;
        }

        settingsAdapter.addExtraItem(position, extraItem);
    }

    public void addExtraItems(SparseArray<ExtraItem> extraItems) {
        if (extraItems == null || extraItems.size() == 0 || settingsAdapter == null) {
            return;
        }

        // Each entry is placed at its key as position, so keys 2 and 5 put items at positions 2
        // and 5, in ascending key order because SparseArray keeps its keys sorted.
        for (int i = 0; i < extraItems.size(); i++) {
            int position = extraItems.keyAt(i);
            ExtraItem extraItem = extraItems.get(position);
            settingsAdapter.putExtraItem(position, extraItem);
        }

        // Clears the caller's array after copying, so the caller sees it emptied and the same
        // entries cannot be applied twice.
        extraItems.clear();
    }
}
