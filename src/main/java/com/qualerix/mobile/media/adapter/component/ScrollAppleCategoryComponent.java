/*
 * Scrolling category variant that takes its title and items unchanged from CategoryComponent.
 */
package com.qualerix.mobile.media.adapter.component;

import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaHomeCategoryTemplate;

public class ScrollAppleCategoryComponent extends CategoryComponent {

    public ScrollAppleCategoryComponent(MediaHomeCategoryTemplate template) {
        super(template);
    }
}
