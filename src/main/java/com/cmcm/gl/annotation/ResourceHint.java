/*
 * Meta-annotation for other annotation types, carrying an id list and an enabled flag that default
 * to empty and false.
 */
package com.cmcm.gl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-annotation, put it on other annotation types
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ResourceHint {
	public long[] ids() default {};
	public boolean enabled() default false;
}
