/*
 * Method annotation with a string that defaults to "file" and a string array that is empty by
 * default, kept in the class file only.
 */
package app.sdp.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface FeignUpload {
    String value() default "file";
    String[] extenParam() default {};
}
