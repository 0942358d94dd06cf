package com.qualerix.mobile.lib.entity;

/**
 * Base of the beans that a list shows and a tap hands on.
 */
public class BaseBean {
}
