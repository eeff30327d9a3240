// Stand-in for the LitePal ORM (not served by any registry), written from the project's calls: field options for a table column.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** The column gets a UNIQUE constraint (only when the table or column is created). */
    boolean unique() default false;

    /** The field is not stored. */
    boolean ignore() default false;
}
