package com.lc.lovewords;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the catalogue and learning job tests: texts of lists, dialogs. */
abstract class JobsTestSupport extends AppTestBase {

    /** The texts of the shown TextViews under root, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof RecyclerView) {
            rows((RecyclerView) root);
        }
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Clicks the view of that id in the latest dialog. */
    static void inDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static String dialogTitle(int id) {
        return text(ShadowDialog.getLatestDialog(), id);
    }
}
