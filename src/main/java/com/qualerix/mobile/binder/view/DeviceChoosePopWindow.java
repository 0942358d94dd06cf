/*
 * Bottom popup that shows nearby Bluetooth devices as pages of a ViewPager, one page per added
 * device, and lets the user start connecting to one. addDevice inflates a card, fills its type
 * name, image and device name from the advertised Bluetooth name and the device type catalogue,
 * and tags the card's connect widgets with a running device index. Tapping a card shows progress,
 * disables it and reports the device and current page to OnDeviceConnectListener.
 * resetConnectButton later finds those widgets by the same tags to restore them, and clearDevices
 * empties the pages and restarts the index. A downward swipe on the pager that is not a page drag
 * dismisses the popup.
 */
package com.qualerix.mobile.binder.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.mobile.appbase.widget.banner.CommonBannerAdapter;
import com.qualerix.mobile.appbase.widget.banner.ScaleInPageTransformer;
import com.qualerix.mobile.appbase.widget.popwindows.BasePopupWindow;
import com.qualerix.mobile.binder.R;
import com.qualerix.mobile.lib.base.imageload.ImageLoader;
import com.qualerix.mobile.lib.base.imageload.SimpleImageView;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.ScreenUtils;
import com.qualerix.mobile.lib.base.util.SizeUtils;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.xbase.app.config.AppConfigHelper;
import com.qualerix.mobile.lib.xbase.appserver.DeviceTypeManager;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceTypeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceChoosePopWindow extends BasePopupWindow {

    private List<View> pageViews = new ArrayList<>();
    private ViewPager viewPager;
    private OnDeviceConnectListener connectListener;
    private CommonBannerAdapter adapter;
    private int deviceCount = 0;//总的设备数
    private int currentPage;//当前页
    /**
     * Y position of the last ACTION_DOWN on the pager, compared with the ACTION_UP position to
     * detect a downward swipe.
     */
    private float touchStartY;
    /**
     * True while the pager reports its dragging scroll state, so releasing a horizontal page drag
     * does not dismiss.
     */
    private boolean isDragging = false;
    private SwipeDismissTouchListener touchListener;
    private Context context;
    // 弹窗高度
    private static final int popupHeight = (int)(Math.round(ScreenUtils.getScreenHeight() * 0.38));

    public DeviceChoosePopWindow(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.binder_popup_window_device_choose;
    }

    @Override
    protected void initPopupWindow() {
        // popupHeight is computed once when the class loads, as 38% of the screen height rounded,
        // e.g. 760 px for a 2000 px screen.
        setHeight(popupHeight);
        setAnimationStyle(R.style.toggle_dialog_anim);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    protected void initViews() {
        viewPager = rootView.findViewById(R.id.binder_device_choose_viewpager);
        viewPager.setPageTransformer(true, new ScaleInPageTransformer());

        // setListeners attaches this instance to the pager, so it relies on initViews having
        // created it first.
        if (touchListener == null) {
            touchListener = new SwipeDismissTouchListener();
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // currentPage only records the selected position; it is used as the initial item
                // when the adapter is first created and reset to 0 by clearDevices.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });

        viewPager.setOnTouchListener(touchListener);
    }

    /**
     * 从底部展示
     */
    public void showAtBottom() {
        show(Gravity.BOTTOM, 0, 0);
    }

    private class SwipeDismissTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // A release more than 10 px below the press, e.g. down at y=100 and up at
                    // y=115, dismisses unless the pager reported a drag.
                    if ((y - touchStartY) > 10 && !isDragging) {
                        dismiss();
                    }
                    break;
            }
            // Returning false leaves every event to the pager, so paging keeps working alongside
            // the swipe check.
            return false;
        }
    }

    /**
     * 添加一个设备
     */
    private void addDeviceView(final BTDeviceBean btDeviceBean) {

        if (btDeviceBean == null) {
            Logger.error("btDeviceBean is null");
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.binder_item_device_connect, null);
        final SimpleImageView image = view.findViewById(R.id.binder_item_device_image);
        final TextView typeName = view.findViewById(R.id.binder_item_device_type);
        final TextView deviceName = view.findViewById(R.id.binder_item_device_name);
        final TextView btnConnect = view.findViewById(R.id.binder_item_device_connect_btn);
        // Tags use deviceCount before it is incremented, so the first card gets index 0 and the
        // second 1, matching page positions while pages are only appended after clearDevices;
        // resetConnectButton finds the widgets by that index.
        btnConnect.setTag("connect_text" + deviceCount);
        final ProgressBar pbConnect = view.findViewById(R.id.binder_item_device_connect_pb);
        pbConnect.setTag("connect_pb" + deviceCount);
        final RelativeLayout rlConnect = view.findViewById(R.id.binder_item_device_connect_layer);
        rlConnect.setTag("connect_layer" + deviceCount);

        deviceCount++;

        // 设置设备信息
        bindDeviceInfo(btDeviceBean, typeName, image, deviceName);

        // 点击连接按钮开始连接设备
        rlConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectListener != null) {
                    Logger.debug("开始连接设备" + btDeviceBean + ", 所在页index = " + viewPager.getCurrentItem() + ", 总页数 pagerIndex = " + deviceCount);
                    pbConnect.setVisibility(View.VISIBLE);
                    btnConnect.setText(context.getString(R.string.binder_home_connecting));
                    // The card becomes unclickable so repeated taps do not start a second
                    // connection until resetConnectButton re-enables it; the pager's current item,
                    // not the tag index, is reported as pageIndex.
                    rlConnect.setClickable(false);
                    connectListener.onDeviceConnect(btDeviceBean, viewPager.getCurrentItem());
                }
            }
        });

        pageViews.add(view);
        // 初始化 Adapter
        if (adapter == null) {
            adapter = new CommonBannerAdapter(pageViews);
            // 设置默认页
            viewPager.setCurrentItem(currentPage);
            viewPager.setPageMargin(SizeUtils.dp2px(12));
            viewPager.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    private void bindDeviceInfo(BTDeviceBean btDeviceBean, TextView typeName, SimpleImageView image, TextView deviceName) {

        String btName = btDeviceBean.getName();
        // The name must contain the vendor prefix followed by a dash, otherwise the card keeps its
        // layout defaults for all three fields.
        String prefix = AppConfigHelper.getInstance().getVendorBlePrefix() + "-";

        if (TextUtils.isEmpty(btName) || !btName.contains(prefix)) {
            return;
        }

        // For a name P-Mini_Pro-1234 with vendor prefix P, the parts are P, Mini_Pro and 1234.
        String nameArrays[] = btName.split("-");

        // 解析失败直接返回
        if (nameArrays.length <= 0) {
            return;
        }

        // A single part is used whole as the type, otherwise the second part is used; in the
        // example it becomes Mini Pro once underscores turn into spaces.
        String deviceType = nameArrays.length == 1 ? nameArrays[0] : btDeviceBean.getName().split("-")[1];
        deviceType = deviceType.replace("_", " ").replace("-", " ");

        if (TextUtils.isEmpty(deviceType)) {
            Logger.debug("deviceType is empty");
            return;
        }

        // Qualerix-Pebble-L 设备按 Mini 类型处理
        if (btDeviceBean.getName().contains("Qualerix-Pebble-L")) {
            deviceType = "Mini";
        }

        // These defaults apply when the catalogue has no entry for the type: the unknown label and
        // the bundled card image.
        String cnName = context.getString(R.string.binder_common_unknown);
        String imageUrl = "";

        DeviceTypeInfoBean deviceTypeInfo = DeviceTypeManager.getInstance().getDeviceTypeInfo(deviceType);
        if (deviceTypeInfo != null) {
            cnName = deviceTypeInfo.getCnName();
            imageUrl = deviceTypeInfo.getImageUrl();
        }

        if (TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadResource(R.drawable.binder_device_qualerix_card).build().into(image);
        } else {
            ImageLoader.load(imageUrl).build().into(image);
        }

        Logger.debug("device typeName = " + cnName);
        typeName.setText(cnName);

        if (btDeviceBean.getName().contains(prefix)) {
            // split treats prefix as a regular expression, and element 1 is the text after its
            // first match, e.g. Mini_Pro-1234 for the name above.
            deviceName.setText(btDeviceBean.getName().split(prefix)[1]);

            String[] nameParts = btDeviceBean.getName().split("-");

            // Names without a third dash-separated part keep the default text size.
            if (nameParts.length <= 2) {
                return;
            }

            // A third part longer than six characters, e.g. 1234567, switches the name to 20 sp;
            // 1234 keeps the default size.
            if (6 < nameParts[2].length()) {
                deviceName.setTextSize(20);
            }
        }
    }

    /**
     * 新增设备
     */
    public void addDevice(BTDeviceBean btDeviceBean) {
        if (btDeviceBean == null) {
            return;
        }

       addDeviceView(btDeviceBean);
    }

    /**
     * 清除设备列表
     */
    public void clearDevices() {
        // Resetting deviceCount restarts the tag indexes at 0, so cards added afterwards match
        // their new page positions.
        pageViews.clear();
        this.deviceCount = 0;
        currentPage = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void resetConnectButton(String btnContent, int pageIndex) {
        Logger.debug("resetConnectBtn is called, 所在页 pageIndex = " + pageIndex + ", btnContent = " + btnContent);
        // findViewWithTag returns null when no card carries that index, and each widget is then
        // left untouched.
        RelativeLayout rlConnect = viewPager.findViewWithTag("connect_layer" + pageIndex);
        if (rlConnect != null) {
            rlConnect.setClickable(true);
        }

        ProgressBar pbConnect = viewPager.findViewWithTag("connect_pb" + pageIndex);
        if (pbConnect != null) {
            pbConnect.setVisibility(View.GONE);
        }

        TextView connectButton = viewPager.findViewWithTag("connect_text" + pageIndex);
        if (connectButton != null) {
            connectButton.setText(btnContent);
        }
    }

    public void setOnDeviceConnectListener(OnDeviceConnectListener listener) {
        this.connectListener = listener;
    }

    /**
     * Receives the device whose connect area was tapped and the pager's current item at that
     * moment; the caller can pass that index back to resetConnectButton.
     */
    public interface OnDeviceConnectListener {
        /**
         * 用户点击连接状态设备后触发
         */
        void onDeviceConnect(BTDeviceBean deviceBean, int pageIndex);
    }
}
