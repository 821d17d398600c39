/*
 * Plain dialog in the MyDialog style whose dialog_mprogress content is set at construction.
 */
package com.lc.lovewords.weight;

import android.app.Dialog;
import android.content.Context;

import com.lc.lovewords.R;

public class MProgressDialog extends Dialog {

    public MProgressDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_mprogress);

    }
}
