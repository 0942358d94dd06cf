package com.qualerix.mobile.media.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.QualerixFragment;
import com.qualerix.mobile.appbase.mvp.QualerixPresenter;
import com.qualerix.mobile.appbase.widget.recyclerview.adapter.BaseRVAdapter;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.media.R;
import com.qualerix.mobile.media.R2;
import com.qualerix.mobile.media.presenter.MediaAllInFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The media home tab: the page's components, one under another.
 */
public class MediaAllInFragment extends QualerixFragment {

    @BindView(R2.id.mediaList)
    RecyclerView recyclerView;

    private final BaseRVAdapter<BaseItem> adapter = new BaseRVAdapter<>();
    /**
     * Null until createPresenter runs, and the reload listener calls through it.
     */
    private MediaAllInFragmentPresenter presenter;

    @Override
    protected QualerixPresenter createPresenter() {
        presenter = new MediaAllInFragmentPresenter(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.media_fragment_all_in;
    }

    @Override
    public String getUriSite() {
        return "qualerix://media/home";
    }

    @Override
    protected void initViews(View rootView, ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view comes up first, then loadHomeData fetches again; the presenter
                // decides what the list shows next.
                showLoadingView();
                presenter.loadHomeData();
            }
        });
    }

    public void setComponents(List<BaseItem> components) {
        // The adapter takes the given components as the list's whole content.
        adapter.setItemViewList(components);
    }

    public void resetView() {
        // Empties the list by giving the adapter a new empty list rather than null.
        adapter.setItemViewList(new ArrayList<BaseItem>());
    }
}
