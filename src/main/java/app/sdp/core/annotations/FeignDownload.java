/*
 * Method annotation with an optional string and a string array, both empty by default, kept in the
 * class file only.
 */
package app.sdp.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface FeignDownload {
    String value() default "";
    String[] extenParam() default {};
}
