/*
 * Sets up the title bar and shows the help items when the screen is created.
 */
package com.qualerix.mobile.settings.presenter;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.settings.activity.HelpListActivity;

public class HelpListPresenter extends BasePresenter<HelpListActivity> {

    public HelpListPresenter(HelpListActivity view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //标题栏
        getActivity().initTitleBar();
        //加载帮助列表
        loadHelp();
    }

    //加载帮助
    public void loadHelp() {
        // Loading is hidden before the items are shown, since this call has no asynchronous step.
        getActivity().hideLoading();
        //加载帮助列表
        getActivity().loadHelpItems();
    }
}
