/*
 * Lets the user set a device's location as either China or America. China uses a province, city
 * and district chosen in a picker, and America uses five typed fields. The presenter owns the
 * location object: the country and region pickers write into it, and showLocation fills the screen
 * from one. Two flags follow the America panel. isAmericaSelected decides whether typing enables
 * Save, and hasEdited remembers earlier typing so that switching back to America turns Save on
 * again. Save shows a loading indicator, and onSaveClicked then picks the presenter call from the
 * country on screen.
 */
package com.qualerix.mobile.settings.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.util.KeyboardUtils;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.appbase.widget.popwindows.OnePickerPopWindow;
import com.qualerix.mobile.appbase.widget.popwindows.locationpicker.LocationPickerPopWindow;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.R2;
import com.qualerix.mobile.settings.presenter.DeviceLocationPresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceLocationActivity extends QualerixActivity {

    @BindView(R2.id.settings_location_titlebar)
    public TitleBar titleBar;

    @BindView(R2.id.settings_location_country_text)
    TextView countryTv;

    @BindView(R2.id.settings_location_region_row)
    RelativeLayout regionRl;

    /**
     * True while the America panel is the active one. Only in that state do text changes count as
     * edits.
     */
    private boolean isAmericaSelected = false;

    /**
     * Becomes true after the first counted edit and never goes back to false. onCountrySelected
     * uses it to restore Save when America is picked again.
     */
    private boolean hasEdited = false;

    @BindView(R2.id.settings_location_region_text)
    TextView regionTv;

    @BindView(R2.id.settings_location_america_panel)
    LinearLayout americaLl;

    @BindView(R2.id.settings_location_province)
    public EditText americaProvinceEdit;

    @BindView(R2.id.settings_location_city)
    public EditText americaCityEdit;

    @BindView(R2.id.settings_location_zip)
    public EditText americaZipEdit;

    @BindView(R2.id.settings_location_route)
    public EditText americaRouteEdit;

    @BindView(R2.id.settings_location_street)
    public EditText americaStreetEdit;

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public String getModuleName() {
        return "settings";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity_location;
    }

    protected DeviceLocationPresenter createPresenter() {
        return new DeviceLocationPresenter(this);
    }

    @Override
    protected void initViews(@Nullable Bundle bundle) {
        titleBar.setTitle(getString(R.string.settings_location_title));
        titleBar.setRightText(getString(R.string.settings_save));
        // Save starts off. A region pick, a counted America edit, or the presenter through
        // setSaveEnabled or showLocation turns it on.
        titleBar.setRightEnable(false);
    }

    @Override
    protected void initListeners() {
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator appears before onSaveClicked runs its checks, and that
                // method hides it itself when it rejects an empty region.
                showLoading();
                onSaveClicked();
            }
        });
    }

    @OnClick(R2.id.settings_location_country_row)
    public void selectCountry(View view) {
        KeyboardUtils.hideKeyboard(this, view);
        List<String> countries = new ArrayList<>();
        countries.add(getString(R.string.settings_location_china));
        countries.add(getString(R.string.settings_location_america));
        OnePickerPopWindow countryPickerPopWindow = new OnePickerPopWindow(this);
        countryPickerPopWindow.setItems(countries);
        countryPickerPopWindow.setOnItemPickListener(new OnePickerPopWindow.OnItemPickListener() {
            @Override
            public void onItemPicked(String selectCountry) {
                // The picked label is also written into the presenter's location, so a later
                // region pick starts from the newly chosen country.
                onCountrySelected(selectCountry);
                ((DeviceLocationPresenter) getPresenter()).getLocation().setCountry(selectCountry);
            }
        });
        // Passing the text currently shown lets the picker preselect the current country.
        countryPickerPopWindow.show(countryTv.getText().toString());
    }

    @OnClick(R2.id.settings_location_region_row)
    public void selectRegion(View view) {
        KeyboardUtils.hideKeyboard(this, view);
        LocationPickerPopWindow locationPickerPopWindow = new LocationPickerPopWindow(this);
        // The picker is seeded from the presenter's location, so it opens on the stored or last
        // picked region.
        locationPickerPopWindow.setLocation(((DeviceLocationPresenter) getPresenter()).getLocation());
        locationPickerPopWindow.setOnLocationPickListener(new LocationPickerPopWindow.OnLocationPickListener() {
            @Override
            public void onLocationPicked(RKDeviceLocation location) {
                // The picked location is shown with Save turned on, and it then replaces the
                // presenter's location object.
                showLocation(location, true);
                ((DeviceLocationPresenter) getPresenter()).setLocation(location);
            }
        });
        locationPickerPopWindow.show();
    }

    @OnTextChanged({R2.id.settings_location_province, R2.id.settings_location_city,
            R2.id.settings_location_route, R2.id.settings_location_street, R2.id.settings_location_zip})
    public void editTextChanged() {
        // While China is shown, the America fields are hidden, and their changes neither turn Save
        // on nor set hasEdited.
        if (!isAmericaSelected) {
            return;
        }
        titleBar.setRightEnable(true);
        hasEdited = true;
    }

    public void setSaveEnabled(final boolean enabled) {
        // Posts the change to the UI thread, so callers such as presenter callbacks can use it
        // from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleBar.setRightEnable(enabled);
            }
        });
    }

    public void showLocation(RKDeviceLocation location, boolean saveEnable) {
        // English country names are replaced with the localized labels in the passed object
        // itself. After this, the caller's location holds the localized name, and the checks below
        // only compare against localized labels.
        if (getString(R.string.settings_location_china_en).equals(location.getCountry())) {
            location.setCountry(getString(R.string.settings_location_china));
        } else if (getString(R.string.settings_location_america_en).equals(location.getCountry())) {
            location.setCountry(getString(R.string.settings_location_america));
        }
        countryTv.setText(location.getCountry());
        if (getString(R.string.settings_location_china).equals(location.getCountry())) {
            americaLl.setVisibility(View.GONE);
            regionRl.setVisibility(View.VISIBLE);
            // An empty province shows the placeholder text in place of a region, and onSaveClicked
            // later rejects that placeholder.
            if(TextUtils.isEmpty(location.getProvince())){
                regionTv.setText(getString(R.string.settings_account_no_content));
            }else {
                setRegionText(location.getProvince(), location.getCity(), location.getDistrict());
            }
            if(TextUtils.isEmpty(regionTv.getText())){
                titleBar.setRightEnable(false);
            }
        }
        if (getString(R.string.settings_location_america).equals(location.getCountry())) {
            americaLl.setVisibility(View.VISIBLE);
            regionRl.setVisibility(View.GONE);
            fillAmericaFields(location);
        }
        // The caller's saveEnable is applied after both country branches, so it sets the final
        // state of Save.
        titleBar.setRightEnable(saveEnable);
    }

    private void onCountrySelected(String country) {
        countryTv.setText(country);
        // Both the localized and the English labels are accepted for each country.
        if (getString(R.string.settings_location_china).equals(country)
                || getString(R.string.settings_location_china_en).equals(country)) {
            americaLl.setVisibility(View.GONE);
            regionRl.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(regionTv.getText())){
                titleBar.setRightEnable(false);
            }
            isAmericaSelected = false;
        }
        if (getString(R.string.settings_location_america).equals(country)
                || getString(R.string.settings_location_america_en).equals(country)) {
            americaLl.setVisibility(View.VISIBLE);
            regionRl.setVisibility(View.GONE);
            titleBar.setRightEnable(hasEdited);
            isAmericaSelected = true;
            // Moves the cursor of a focused text field to the end of its text, so the user keeps
            // typing after what is already there.
            if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
                ((EditText) getCurrentFocus()).setSelection(((EditText)getCurrentFocus()).getText().length());
            }
        }
    }

    private void fillAmericaFields(RKDeviceLocation location) {
        americaProvinceEdit.setText(location.getProvince());
        americaCityEdit.setText(location.getCity());
        americaRouteEdit.setText(location.getRoute());
        americaStreetEdit.setText(location.getStreet());
        americaZipEdit.setText(location.getPostalCode());
        // The flag is set only after the fields are filled. If it was still false, the setText
        // calls above do not pass editTextChanged's guard, so they do not count as user edits.
        isAmericaSelected = true;
    }

    private void setRegionText(String province, String city, String district) {
        // The parts are joined with no separator. For example, province "A", city "B" and district
        // "C" show as "ABC".
        regionTv.setText(province + city + district);
    }

    /**
     * Only an exact match of the shown country against the localized America label goes to
     * saveAmericaLocation. Anything else is treated as China and needs a real region, not the empty
     * placeholder, before saveLocationWithoutStreet is called.
     */
    private void onSaveClicked() {
        if (getString(R.string.settings_location_america).equals(countryTv.getText())) {
            ((DeviceLocationPresenter) getPresenter()).saveAmericaLocation();
        } else {
            if(TextUtils.isEmpty(regionTv.getText())||getString(R.string.settings_account_no_content).equals(regionTv.getText())){
                hideLoading();
                showToastRes(R.string.settings_location_china_region_empty_error);
                return;
            }
            ((DeviceLocationPresenter) getPresenter()).saveLocationWithoutStreet();
        }
    }
}
