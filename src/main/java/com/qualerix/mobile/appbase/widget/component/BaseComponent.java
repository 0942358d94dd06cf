/*
 * Each component is one list row of type 200. On bind, the row shows the subclass title, or hides
 * the title when it is null. It then rebuilds one padded text row per item from getItems. A tap on
 * a row passes that row's item to the listener set at the time of the tap.
 */
package com.qualerix.mobile.appbase.widget.component;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.mobile.R;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.base.util.SizeUtils;
import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

import java.util.Collections;
import java.util.List;

/**
 * A component of a media page, shown as one list row: its title and its items, each of which is
 * handed to the click listener when tapped.
 */
public abstract class BaseComponent<D> extends BaseItem<D> {

    public interface OnItemClickListener {
        void onItemClick(BaseBean data);
    }

    private String style;
    private String pageName;
    private OnItemClickListener itemClickListener;

    public BaseComponent(D data) {
        super(data);
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The null default hides the title view.
     */
    protected String getTitle() {
        return null;
    }

    /**
     * The empty default leaves no rows.
     */
    protected List<? extends MediaItem> getItems() {
        return Collections.emptyList();
    }

    @Override
    public int getViewType() {
        // Every component shares this view type.
        return 200;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_component;
    }

    @Override
    public void bindView(View itemView, int position) {
        TextView title = itemView.findViewById(R.id.component_title);
        title.setText(getTitle());
        title.setVisibility(getTitle() == null ? View.GONE : View.VISIBLE);
        LinearLayout items = itemView.findViewById(R.id.component_items);
        // Clearing first keeps a reused row view from stacking rows left over from an earlier
        // bind.
        items.removeAllViews();
        for (final MediaItem item : getItems()) {
            TextView row = new TextView(itemView.getContext());
            row.setText(item.getTitle());
            // 24 dp horizontal and 8 dp vertical padding for each row.
            row.setPadding(SizeUtils.dp2px(24), SizeUtils.dp2px(8), SizeUtils.dp2px(24), SizeUtils.dp2px(8));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after binding still applies;
                    // with none set, a tap does nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
            items.addView(row);
        }
    }
}
