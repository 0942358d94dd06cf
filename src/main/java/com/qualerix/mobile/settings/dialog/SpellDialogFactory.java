/*
 * Creates a MultiSpellDialog for callers outside its package, where its constructor is not
 * visible; every argument is passed through unchanged.
 */
package com.qualerix.mobile.settings.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.qualerix.mobile.lib.entity.bean.device.ActiveWordBean;

public class SpellDialogFactory {

    public static MultiSpellDialog create(Context context, String title, ActiveWordBean word,
                                          int okText, DialogInterface.OnClickListener okListener,
                                          int cancelText, DialogInterface.OnClickListener cancelListener) {
        // okText and cancelText are string resource ids for the two buttons.
        return new MultiSpellDialog(context, title, word, okText, okListener, cancelText, cancelListener);
    }
}
