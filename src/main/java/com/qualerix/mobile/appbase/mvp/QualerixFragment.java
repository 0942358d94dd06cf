/*
 * Builds each fragment's view in code: the layout goes into a frame with a StateLayout on top,
 * then binding, initViews and setListeners run. Only after that is the presenter created and its
 * onCreate called. Start, resume, pause, stop and destroy are then forwarded to it.
 */
package com.qualerix.mobile.appbase.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.qualerix.mobile.appbase.widget.StateLayout;
import com.qualerix.mobile.lib.xbase.router.Router;

/**
 * Base of the app's fragments: the layout with a state layer over it, Butter Knife binding and the
 * presenter's lifecycle.
 */
public abstract class QualerixFragment extends Fragment {

    private QualerixPresenter presenter;
    private StateLayout stateLayout;

    protected abstract QualerixPresenter createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView, ViewGroup container, @Nullable Bundle savedInstanceState);

    protected void setListeners() {
    }

    public String getUriSite() {
        return "";
    }

    public String getPageName() {
        return getUriSite();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Attaching to root puts the layout under the state layer that is added next.
        inflater.inflate(getLayoutId(), root, true);
        stateLayout = new StateLayout(inflater.getContext());
        root.addView(stateLayout);
        // Binding to root, the view this method returns, because the fragment's own view is not
        // set yet.
        ButterKnife.bind(this, root);
        initViews(root, container, savedInstanceState);
        setListeners();
        // Unlike in QualerixActivity, the presenter is created after initViews, so initViews
        // cannot use it.
        presenter = createPresenter();
        presenter.onCreate();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // No null check here, so createPresenter must not return null.
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because onDestroy can run without onCreateView ever having created the
        // presenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public int getCompatColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    public Router.Builder router(String uri) {
        // Routes from the host activity.
        return Router.route(getActivity(), uri);
    }

    public void showLoadingView() {
        // The state layer exists only once onCreateView has run.
        stateLayout.showLoading();
    }

    public void showContentView() {
        stateLayout.hide();
    }

    public void showErrorView() {
        stateLayout.showError();
    }

    public void setOnReloadClickListener(View.OnClickListener listener) {
        stateLayout.setOnReloadClickListener(listener);
    }
}
