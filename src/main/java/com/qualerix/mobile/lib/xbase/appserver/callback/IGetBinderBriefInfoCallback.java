/*
 * AppServerHelper.getBinderBriefInfoList calls this within the same call, passing the shipped list
 * of bindable types.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback;

import com.qualerix.mobile.lib.xbase.appserver.bean.BinderBriefInfoBean;

import java.util.List;

public interface IGetBinderBriefInfoCallback {

    void onGetBinderBriefInfoSucceed(List<BinderBriefInfoBean> binderBriefInfoList);
}
