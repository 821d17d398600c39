/*
 * Bottom share sheet with two share targets and a cancel button, where a subclass decides what
 * onWX and onFriendGroup do. onCreate inflates dialog_qr_code_share through the overridden
 * setContentView and routes all three clicks to the dialog's own onClick. That method calls the
 * matching callback and then dismisses. Cancel, the back key and outside touches close the dialog
 * with no callback.
 */
package com.lc.lovewords.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

public abstract class QrCodeShareDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout pyqImg;
    private RelativeLayout wxImg;
    private TextView cancelBut;
    /**
     * Public, and setContentView uses its layout inflater, so it must be non-null before the
     * dialog is first shown and onCreate runs.
     */
    public Activity activity ;

    public QrCodeShareDialog(Activity activity){
        super(activity, R.style.STDialog);
        this.activity = activity;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr_code_share);
        pyqImg = findViewById(R.id.qr_code_pyq_img);
        wxImg = findViewById(R.id.qr_code_wx_img);
        cancelBut = findViewById(R.id.active_dialog_cancel);

        pyqImg.setOnClickListener(this);
        wxImg.setOnClickListener(this);
        cancelBut.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setContentView(ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup)activity.getLayoutInflater().inflate(layoutResID, null)));

    }
    public abstract void onWX();
    public abstract void onFriendGroup();
    @Override
    public void onClick(View v) {
        // Matching is by view id; a click from any other view does nothing, and the dialog stays
        // open.
        if (v.getId() == R.id.qr_code_pyq_img) {
            onFriendGroup();
            dismiss();
        } else if (v.getId() == R.id.qr_code_wx_img) {
            onWX();
            dismiss();
        } else if (v.getId() == R.id.active_dialog_cancel) {
            dismiss();
        }
    }
}
