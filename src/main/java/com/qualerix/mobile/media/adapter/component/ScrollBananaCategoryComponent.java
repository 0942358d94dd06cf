/*
 * Another scrolling category variant whose title and items come unchanged from CategoryComponent.
 */
package com.qualerix.mobile.media.adapter.component;

import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaHomeCategoryTemplate;

public class ScrollBananaCategoryComponent extends CategoryComponent {

    public ScrollBananaCategoryComponent(MediaHomeCategoryTemplate template) {
        super(template);
    }
}
