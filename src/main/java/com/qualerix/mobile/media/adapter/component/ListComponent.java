/*
 * List-style category that keeps CategoryComponent's title and items unchanged.
 */
package com.qualerix.mobile.media.adapter.component;

import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaHomeCategoryTemplate;

public class ListComponent extends CategoryComponent {

    public ListComponent(MediaHomeCategoryTemplate template) {
        super(template);
    }
}
