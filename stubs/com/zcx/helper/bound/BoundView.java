// Stand-in for the zcx helper library's @BoundView: marks a field to be set to the view with the
// given id, and with isClick, that view's clicks to go to the holder when it is a click listener.
package com.zcx.helper.bound;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BoundView {
    int value();

    boolean isClick() default false;
}
