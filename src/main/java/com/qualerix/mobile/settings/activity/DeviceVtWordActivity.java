/*
 * Edits a device's vtWord in a titled text field with a save action and a delete bar. A text
 * watcher enables save only for non-empty text and caps the text at five characters. Save requires
 * at least four characters that pass StringUtils.isValidWord. When the presenter's active word has
 * several spellings and matches the typed text, a spelling dialog is shown and the chosen pinyin
 * is saved with the word; otherwise the text is saved directly. The presenter calls back into
 * fillText to show the current word and into returnResult to hand it to the caller and close.
 */
package com.qualerix.mobile.settings.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.widget.BottomBar;
import com.qualerix.mobile.appbase.widget.MultiEditText;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.StringUtils;
import com.qualerix.mobile.lib.entity.bean.device.ActiveWordBean;
import com.qualerix.mobile.lib.xbase.ut.UTTracker;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.R2;
import com.qualerix.mobile.settings.dialog.MultiSpellDialog;
import com.qualerix.mobile.settings.dialog.SpellDialogFactory;
import com.qualerix.mobile.settings.presenter.VtWordPresenter;

public class DeviceVtWordActivity extends QualerixActivity {
    @BindView(R2.id.titleBar)
    TitleBar titleBar;
    @BindView(R2.id.bottomBar)
    BottomBar bottomBar;
    @BindView(R2.id.editText)
    MultiEditText editText;

    /**
     * Reassigned by each showSpellDialog. The OK listener reads this field, so it always uses the
     * most recent dialog.
     */
    MultiSpellDialog spellDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity_vtword;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createVtWordPresenter();
    }

    protected VtWordPresenter createVtWordPresenter() {
        return new VtWordPresenter(this);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.settings_vtword_title));
        titleBar.setRightText(getString(R.string.settings_save));
        // Save stays disabled until the watcher sees at least one character.
        titleBar.setRightEnable(false);
    }

    @Override
    protected void initListeners() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text returns silently, without a toast.
                if (TextUtils.isEmpty(editText.getTextString()))
                    return;
                // Together with the watcher's five-character cap, only words of four or five
                // characters reach the save path.
                if (editText.getTextString().length() < 4 || !StringUtils.isValidWord(editText.getTextString())) {
                    showToastRes(R.string.settings_vtword_check_txt);
                    return;
                }
                String txt = editText.getTextString();
                // Logs the save event before the spelling check, so it is recorded whether the
                // word goes to the dialog or is saved directly.
                UTTracker.onVtWordSave(getPageName(), txt);
                ActiveWordBean activeWordBean = ((VtWordPresenter) getPresenter()).getActiveWord();
                // The word has several spellings, so the user has to pick one
                boolean isMulti = (null != activeWordBean);
                // Each step short-circuits on the previous one. Example: a py list of size 2,
                // non-empty pinyin lists and getTxt equal to the typed text open the dialog; a py
                // list of size 1 saves directly.
                isMulti = isMulti && CollectionUtils.isNotEmpty(activeWordBean.getPy());
                isMulti = isMulti && activeWordBean.getPy().size() > 1;
                isMulti = isMulti && CollectionUtils.isNotEmpty(activeWordBean.getPinyin());
                isMulti = isMulti && CollectionUtils.isNotEmpty(activeWordBean.getPinyin_display());
                // Makes sure the spellings belong to the word now typed, not to an earlier one.
                isMulti = isMulti && activeWordBean.getTxt().equals(txt);

                if (isMulti)
                    showSpellDialog();
                else
                    ((VtWordPresenter) getPresenter()).saveVtWord(txt);
            }
        });

        bottomBar.setCenterIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VtWordPresenter) getPresenter()).deleteVtWord();
            }
        });

        editText.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the programmatic setText below.
                if ((s.length() > 0)) {
                    titleBar.setRightEnable(true);

                    if (s.length() > 5) {
                        // Example: pasting seven characters keeps the first five and puts the
                        // cursor at the end. The resulting setText fires this watcher again with
                        // length 5, which does not truncate again.
                        editText.setText(s.toString().substring(0, 5));
                        editText.setSelection(5);

                        showToastRes(R.string.settings_vtword_check_txt_length);
                    }
                } else {
                    titleBar.setRightEnable(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Null and empty both give a blank field. The delete bar is hidden because there is no saved
     * word to remove.
     */
    public void fillText(String vtWord) {
        String text = "";
        if (!TextUtils.isEmpty(vtWord))
            text = vtWord;
        editText.setText(text);
        editText.setSelection(text.length());
        bottomBar.setVisibility(TextUtils.isEmpty(vtWord) ? View.GONE : View.VISIBLE);
    }

    public void returnResult(String vtWord) {
        Intent intent = new Intent();
        intent.putExtra("vtWord", vtWord);
        // The caller receives result code 2001 with the word under the "vtWord" extra, and the
        // activity closes.
        setResult(2001, intent);
        finish();
    }

    /**
     * Keeps the last spelling chosen in the dialog.
     */
    private String selectedPinyin = "";

    public void showSpellDialog() {
        // Posted to the UI thread, so the method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built from the presenter's active word at the moment it opens.
                spellDialog = SpellDialogFactory.create(DeviceVtWordActivity.this,
                        getString(R.string.settings_vt_word_multi_title),
                        ((VtWordPresenter) getPresenter()).getActiveWord(),
                        R.string.common_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (null != spellDialog) {
                                    selectedPinyin = spellDialog.getSelectedPinyin();
                                    ((VtWordPresenter) getPresenter())
                                            .saveVtWordWithPinyin(spellDialog.getSpellWord(), selectedPinyin);
                                }
                            }
                        },
                        R.string.common_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                spellDialog.show();
            }
        });

    }

    @Override
    public String getModuleName() {
        return "settings";
    }
}
