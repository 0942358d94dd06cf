/*
 * Builds the launcher screen in code: a content frame fills the height above a row of equal-width
 * tab buttons, one button per fragment. Each tab's fragment is added to the frame once and then
 * kept. Switching tabs shows one fragment and hides the rest in a single synchronous transaction.
 * Once the tabs exist, onCreate asks the device, media and account centers to refresh.
 */
package com.qualerix.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.lib.xbase.media.MediaCenter;
import com.qualerix.mobile.media.fragment.MediaAllInFragment;
import com.qualerix.mobile.settings.fragment.SettingsIndexFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the app's tabs over a row of tab buttons; each tab's fragment is added once and the
 * first shows first, a tap shows its tab and hides the other. Opening the app loads the user's
 * info, the account's devices and the media apps.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Id made at runtime for the content frame, so fragments can be added to it by id without a
     * layout resource.
     */
    private final int contentId = View.generateViewId();
    private LinearLayout tabs;
    /**
     * Every added tab fragment, in tab order; showTab walks this list to decide what to show.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        content.setId(contentId);
        // Height 0 with weight 1 lets the frame take all the height the tab row leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tabs = new LinearLayout(this);
        root.addView(tabs);
        // The frame must be in the content view before addTab runs, because its commitNow places
        // fragments into the frame by id.
        setContentView(root);
        addTab("媒体", new MediaAllInFragment());
        addTab("设置", new SettingsIndexFragment());
        DeviceCenter.getDeviceManager().refreshDeviceList();
        MediaCenter.refreshInternalApps();
        RKAccountCenter.getInstance().refreshUserInfo();
    }

    private void addTab(String tabName, final Fragment fragment) {
        Bundle arguments = new Bundle();
        arguments.putString("tabName", tabName);
        // Arguments are set here, before the fragment is added to the manager below.
        fragment.setArguments(arguments);
        Button tab = new Button(this);
        tab.setText(tabName);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(fragment);
            }
        });
        // Width 0 with weight 1 gives every tab button an equal share of the row.
        tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        fragments.add(fragment);
        // commitNow adds the fragment at once, so the show/hide transaction that follows finds it
        // already added.
        getSupportFragmentManager().beginTransaction().add(contentId, fragment).commitNow();
        // Runs after every add, so the first tab stays the visible one: after the second addTab,
        // media is shown and settings is hidden.
        showTab(fragments.get(0));
    }

    private void showTab(Fragment shown) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            // Compared by identity, against the same instance that addTab stored.
            if (fragment == shown) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
    }
}
