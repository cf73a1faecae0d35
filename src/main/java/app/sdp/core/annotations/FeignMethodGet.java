/*
 * Method annotation carrying a list of strings, kept in class files but not visible at runtime.
 */
package app.sdp.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface FeignMethodGet {
    /**
     * With no default, Java rejects any use that leaves out value, even when name is set.
     */
    String[] value();

    @AliasFor(value = "value")
    String[] name() default {};
}
