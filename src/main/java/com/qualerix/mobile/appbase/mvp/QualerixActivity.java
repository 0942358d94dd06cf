/*
 * Builds each page's view in code: the subclass layout is inflated into a frame, and a StateLayout
 * is added after it so that it draws on top. Views are bound next, then the presenter is created,
 * then views and listeners are set up. The presenter's onCreate runs last, and every later
 * lifecycle callback is forwarded to it. The remaining members give subclasses shortcuts for
 * toasts, a single reused loading dialog, the state layer, dialogs and routing.
 */
package com.qualerix.mobile.appbase.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qualerix.mobile.appbase.widget.StateLayout;
import com.qualerix.mobile.lib.xbase.router.Router;

/**
 * Base of the app's pages: the layout with a state layer over it, Butter Knife binding, the
 * presenter's lifecycle, toasts, a loading dialog, state views, dialogs and routing.
 */
public abstract class QualerixActivity extends AppCompatActivity {

    private BasePresenter presenter;
    private StateLayout stateLayout;
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    protected void initListeners() {
    }

    public abstract String getModuleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // Attaching to root puts the page layout under the state layer that is added next.
        LayoutInflater.from(this).inflate(getLayoutId(), root, true);
        stateLayout = new StateLayout(this);
        root.addView(stateLayout);
        setContentView(root);
        // Binding runs after setContentView so the annotated views can already be found.
        ButterKnife.bind(this);
        // The presenter exists before initViews, so initViews can already reach it through
        // getPresenter.
        presenter = initPresenter();
        initViews(savedInstanceState);
        initListeners();
        // createPresenter may return null, as WebActivity's does, so every forward checks for it.
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (presenter != null) {
            presenter.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the window still exists; a dialog still showing at destroy
        // leaks its window.
        hideLoading();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    public Context getContext() {
        return this;
    }

    public String getPageName() {
        // For example, WebActivity gives "appbase/WebActivity".
        return getModuleName() + "/" + getClass().getSimpleName();
    }

    public Uri getUri() {
        // Null when the page was started without a data URI.
        return getIntent().getData();
    }

    public Router.Builder route(String uri) {
        return Router.route(this, uri);
    }

    public Router.Builder router(String uri) {
        return route(uri);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToastRes(int resId) {
        showToast(resId);
    }

    public void showToast(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastMessage(String message) {
        showToast(message);
    }

    public void showLoading() {
        // No timeout, and the user cannot cancel it.
        showLoadingDialog(0, false);
    }

    /**
     * A timeout above 0 closes the dialog by itself after that many milliseconds.
     */
    public void showLoadingDialog(long timeoutMillis, boolean cancelable) {
        // The dialog is built once and reused, so its message is set only on the first call.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中…");
        }
        // Cancelable is set again on every call, so the latest caller's choice applies.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
        if (timeoutMillis > 0) {
            // The delayed hide runs on the state layer's message queue and calls hideLoading,
            // which does nothing if the dialog is already closed.
            stateLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, timeoutMillis);
        }
    }

    public void hideLoading() {
        // Calling this with no dialog, or with a closed one, does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoadingDialog() {
        hideLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    /**
     * While actions are off, the loading dialog covers the page.
     */
    public void setActionAble(boolean able) {
        if (able) {
            hideLoading();
        } else {
            showLoading();
        }
    }

    public AlertDialog.Builder getDialogBuilder() {
        return new AlertDialog.Builder(this);
    }

    public AlertDialog.Builder getAlertDialogBuilder() {
        return getDialogBuilder();
    }

    public StateLayout getStateLayout() {
        return stateLayout;
    }

    public void showLoadingView() {
        stateLayout.showLoading();
    }

    public void showContentView() {
        // Hiding the layer uncovers the page layout beneath it.
        stateLayout.hide();
    }

    public void showErrorView() {
        stateLayout.showError();
    }

    public void setOnReloadClickListener(View.OnClickListener listener) {
        // The listener is only stored; it takes effect the next time showErrorView runs.
        stateLayout.setOnReloadClickListener(listener);
    }
}
