/*
 * Type-level annotation holding one optional string; CLASS retention keeps it in the class file
 * but out of runtime reflection.
 */
package app.sdp.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface EnableSDPFeign {
    String value() default "";
    /**
     * Declared as an alias of value, and both default to empty.
     */
    @AliasFor(value = "value")
    String name() default "";
}
