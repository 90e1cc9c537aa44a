/*
 * Stand-in for the maker's HTTP and JSON kit, which no registry serves: the JSON key that a field
 * binds to.
 */
package com.elvano.android.framework.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONField {
	String name();
}
