/*
 * Centered two-choice dialog with a title, left and right buttons and a back icon, where a
 * subclass supplies onLeft and onRight. The constructors only store the texts. onCreate inflates
 * dialog_study through the overridden setContentView, applies any non-empty text and wires the
 * clicks. The left and right buttons run their callback and then dismiss, while the back icon, the
 * back key and an outside touch just close the dialog.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.lovewords.R;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

public abstract class StudyDialog extends Dialog {

    private Context context;
    private String title;
    private TextView dialog_study_tv_title;
    private TextView dialog_study_tv_left;
    private TextView dialog_study_tv_right;
    private ImageView dialog_study_iv_back;
    private Activity activity;
    private String tvLeft;
    private String tvRight;

    public StudyDialog(Activity activity, String title) {
        super(activity, R.style.STDialog);
        this.activity = activity;
        this.title = title;
        setCanceledOnTouchOutside(true);
    }
    /**
     * The two-argument form leaves tvLeft and tvRight null, so both buttons keep their labels from
     * dialog_study.
     */
    public StudyDialog(Activity activity, String title, String tvLeft, String tvRight) {
        super(activity, R.style.STDialog);
        this.activity = activity;
        this.title = title;
        this.tvLeft = tvLeft;
        this.tvRight = tvRight;
        setCanceledOnTouchOutside(true);
    }

    public abstract void onLeft();

    public abstract void onRight();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_study);

        dialog_study_iv_back = findViewById(R.id.dialog_study_iv_back);
        dialog_study_tv_title = findViewById(R.id.dialog_study_tv_title);
        dialog_study_tv_left = findViewById(R.id.dialog_study_tv_left);
        dialog_study_tv_right = findViewById(R.id.dialog_study_tv_right);

        // Each text is applied only when non-empty, so a null title, for example, leaves the
        // layout's own title showing.
        if (!TextUtils.isEmpty(title)) {
            dialog_study_tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(tvLeft)) {
            dialog_study_tv_left.setText(tvLeft);
        }
        if (!TextUtils.isEmpty(tvRight)) {
            dialog_study_tv_right.setText(tvRight);
        }

        dialog_study_iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes without calling onLeft or onRight, so the subclass is not told of this
                // choice.
                dismiss();

            }
        });

        dialog_study_tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onLeft();
                dismiss();

            }
        });

        dialog_study_tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onRight();
                dismiss();

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back dismisses before the superclass handles the key, and no callback runs.
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        getWindow().setGravity(Gravity.CENTER);
        // The inflater here is the dialog's own, unlike the bottom sheets, which use the
        // activity's.
        getWindow().setContentView(ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) getLayoutInflater().inflate(layoutResID, null)));
    }

}
