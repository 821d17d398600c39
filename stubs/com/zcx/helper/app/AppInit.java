// Stand-in for the zcx helper library's @AppInit: the application's settings. Only width is read
// (ScaleScreenHelper scales layouts to it); the other elements are declared for the app's use.
package com.zcx.helper.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppInit {
    boolean log() default false;

    String name() default "";

    /** The width, in pixels, that the layouts are designed for. */
    int width() default 0;

    int scale() default 1;
}
