/*
 * Wraps an AlertDialog that lists the displayed spellings of a wake word as single choices. Each
 * tap stores its position in selected, which starts at 0 to match the preselected first choice.
 * getSelectedPinyin reads the pinyin at that same position, so the display list and the pinyin
 * list are read as parallel, index by index.
 */
package com.qualerix.mobile.settings.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.qualerix.mobile.lib.entity.bean.device.ActiveWordBean;

/**
 * Asks which spelling of a wake word is meant: one single choice per displayed spelling, the first
 * chosen at the start.
 */
public class MultiSpellDialog {

    private final ActiveWordBean word;
    private final AlertDialog dialog;
    /**
     * Changes only on a tap, so without one the first spelling is returned.
     */
    private int selected;

    MultiSpellDialog(Context context, String title, ActiveWordBean word, int okText, DialogInterface.OnClickListener okListener,
                     int cancelText, DialogInterface.OnClickListener cancelListener) {
        this.word = word;
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(word.getPinyin_display().toArray(new String[0]), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                    }
                })
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .create();
    }

    public String getSelectedPinyin() {
        return word.getPinyin().get(selected);
    }

    public String getSpellWord() {
        return word.getTxt();
    }

    public void show() {
        dialog.show();
    }
}
