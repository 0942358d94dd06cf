/*
 * Shows one media app's page: a title bar and a vertical list of components, both set through
 * showApp. The page owns the MediaAppPresenter made in createPresenter.
 */
package com.qualerix.mobile.media.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.appbase.widget.recyclerview.adapter.BaseRVAdapter;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.media.R;
import com.qualerix.mobile.media.R2;
import com.qualerix.mobile.media.presenter.MediaAppPresenter;

import java.util.List;

/**
 * A media app's page (opened by qualerix://media/app?appId=..&groupId=..): its content.
 */
public class MediaAppActivity extends MediaBaseActivity {

    @BindView(R2.id.mediaTitleBar)
    TitleBar titleBar;
    @BindView(R2.id.mediaList)
    RecyclerView recyclerView;

    /**
     * Created along with the activity and attached to the list in initViews; showApp gives it its
     * items.
     */
    private final BaseRVAdapter<BaseItem> adapter = new BaseRVAdapter<>();

    @Override
    protected int getLayoutId() {
        return R.layout.media_activity_app;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MediaAppPresenter(this);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // The list lays out nothing until it has a layout manager; items appear once showApp gives
        // the adapter its list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    public void showApp(String title, List<BaseItem> components) {
        // The title and the components arrive together, so one call updates the whole page.
        titleBar.setTitle(title);
        adapter.setItemViewList(components);
    }
}
