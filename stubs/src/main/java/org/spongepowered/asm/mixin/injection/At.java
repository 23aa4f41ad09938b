// Stand-in for Mixin's @At, read by the stand-in weaver (standin.mixin).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface At {
    String value();

    String target() default "";

    boolean remap() default true;
}
