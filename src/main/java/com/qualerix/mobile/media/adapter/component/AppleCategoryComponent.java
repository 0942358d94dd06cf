/*
 * Category component with a class of its own but the title and items of CategoryComponent.
 */
package com.qualerix.mobile.media.adapter.component;

import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaHomeCategoryTemplate;

public class AppleCategoryComponent extends CategoryComponent {

    public AppleCategoryComponent(MediaHomeCategoryTemplate template) {
        super(template);
    }
}
