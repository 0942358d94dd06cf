/*
 * One row of the add-device list. It loads the type's picture from its URL, or the bundled card
 * picture when no URL is set, and shows the type's name.
 */
package com.qualerix.mobile.binder.adatper.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.binder.R;
import com.qualerix.mobile.lib.base.imageload.ImageLoader;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderBriefInfoBean;

/**
 * A bindable device type on the add-device page: its picture and its name.
 */
public class BindIndexDeviceItem extends BaseItem<BinderBriefInfoBean> {

    public BindIndexDeviceItem(BinderBriefInfoBean data) {
        super(data);
    }

    @Override
    public int getViewType() {
        // Every row of this kind reports type 1 to the click listeners.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.binder_item_index_device;
    }

    @Override
    public void bindView(View itemView, int position) {
        ImageView image = itemView.findViewById(R.id.binder_item_index_image);
        // TextUtils.isEmpty counts a null URL as empty, so both null and empty fall back to the
        // bundled picture.
        if (TextUtils.isEmpty(data.getImageUrl())) {
            ImageLoader.loadResource(R.drawable.binder_device_qualerix_card).build().into(image);
        } else {
            ImageLoader.load(data.getImageUrl()).build().into(image);
        }
        ((TextView) itemView.findViewById(R.id.binder_item_index_name)).setText(data.getCnName());
    }
}
