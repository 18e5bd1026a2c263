package com.amazon.videoads.android.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * This annotation can be applied to methods or constructors to indicate that they should only ever
 * be invoked on the main UI thread. This metadata is solely for documenting intent.
 */
@Target(value={ElementType.CONSTRUCTOR,ElementType.METHOD})
public @interface RequiresUiThread {}
