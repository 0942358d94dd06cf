package com.qualerix.mobile.media.adapter.component;

import com.qualerix.mobile.appbase.widget.component.BaseComponent;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaHomeCopyrightTemplate;

public class CopyrightComponent extends BaseComponent<MediaHomeCopyrightTemplate> {

    public CopyrightComponent(MediaHomeCopyrightTemplate template) {
        super(template);
    }

    @Override
    protected String getTitle() {
        return data.getText();
    }
}
