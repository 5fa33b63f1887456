// Stand-in for the host program (the PDF comparison server).
package com.inet.plugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PluginInfo {

    String id();

    String dependencies() default "";

    String optionalDependencies() default "";

    String group() default "";

    String version();

    String icon() default "";
}
