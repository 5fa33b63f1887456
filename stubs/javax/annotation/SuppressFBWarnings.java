// Stand-in for the host program (the PDF comparison server).
package javax.annotation;

public @interface SuppressFBWarnings {

    String[] value() default {};

    String justification() default "";
}
