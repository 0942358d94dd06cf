package com.qualerix.mobile.lib.xbase.appserver.bean;

public class BinderBriefInfoBean {
}
