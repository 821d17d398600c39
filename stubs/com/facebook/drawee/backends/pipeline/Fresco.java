// Stand-in for Fresco's set-up. The stand-in SimpleDraweeView loads its images by itself, so
// there is nothing to set up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    public static void initialize(Context context) {
    }
}
