/*
 * Stand-in for afinal's @Transient (not served from Maven Central): marks a field its ORM does not
 * store. This app has no such ORM, so the mark has no effect.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Transient {
}
