/*
 * Shows a centered yes/no prompt whose title, message and two button labels come from the
 * constructor, and hands each button press to a subclass through onOK or onCancle. The
 * constructors only store the texts. onCreate applies them after inflating the layout through the
 * overridden setContentView. Each button runs its callback and then dismisses. The back key
 * dismisses without calling either callback, and outside touches never close the dialog.
 */
package com.lc.lovewords.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

public abstract class ConfirmDialog extends Dialog {

    private Context context;
    private TextView confirm_tv_title;
    private TextView confirm_tv_sub_title;
    private TextView confirm_tv_cancle;
    private TextView confirm_tv_ok;
    private Activity activity;
    /**
     * Default title used only by the one-argument constructor; the other constructors overwrite it
     * even when they are given null or an empty string.
     */
    private String title = "提示";
    private String subTitle;
    private String tvOK;
    private String tvCancle;

    public ConfirmDialog(Activity activity) {
        super(activity, R.style.STDialog);
        this.activity = activity;
        // Outside touches are ignored, so the dialog closes only through a button or the back key.
        setCanceledOnTouchOutside(false);
    }

    public ConfirmDialog(Activity activity, String title) {
        super(activity, R.style.STDialog);
        this.activity = activity;
        this.title = title;
        setCanceledOnTouchOutside(false);
    }

    public ConfirmDialog(Activity activity, String title, String subTitle) {
        super(activity, R.style.STDialog);
        this.activity = activity;
        this.title = title;
        this.subTitle = subTitle;
        setCanceledOnTouchOutside(false);
    }

    public ConfirmDialog(Activity activity, String title, String subTitle, String tvCancle, String tvOK) {
        super(activity, R.style.STDialog);
        this.activity = activity;
        this.title = title;
        this.subTitle = subTitle;
        this.tvCancle = tvCancle;
        this.tvOK = tvOK;
        setCanceledOnTouchOutside(false);
    }

    public abstract void onCancle();

    public abstract void onOK();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);

        confirm_tv_title = findViewById(R.id.confirm_tv_title);
        confirm_tv_sub_title = findViewById(R.id.confirm_tv_sub_title);
        confirm_tv_cancle = findViewById(R.id.confirm_tv_cancle);
        confirm_tv_ok = findViewById(R.id.confirm_tv_ok);

        // Unlike the three texts below, the title has no emptiness check, so whatever the
        // constructor stored replaces the layout's title text.
        confirm_tv_title.setText(title);
        // A null or empty string leaves the text from dialog_confirm in place; for example, the
        // one-argument constructor keeps the layout's message and both button labels.
        if (!TextUtils.isEmpty(subTitle)) {
            confirm_tv_sub_title.setText(subTitle);
        }
        if (!TextUtils.isEmpty(tvCancle)) {
            confirm_tv_cancle.setText(tvCancle);
        }
        if (!TextUtils.isEmpty(tvOK)) {
            confirm_tv_ok.setText(tvOK);
        }

        confirm_tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback runs while the dialog is still showing, and dismiss follows once it
                // returns.
                onCancle();
                dismiss();

            }
        });

        confirm_tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onOK();
                dismiss();

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        getWindow().setGravity(Gravity.CENTER);
        // The layout is inflated with no parent, and the view group returned by
        // ScaleScreenHelperFactory becomes the window content.
        getWindow().setContentView(ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) getLayoutInflater().inflate(layoutResID, null)));
    }

}
