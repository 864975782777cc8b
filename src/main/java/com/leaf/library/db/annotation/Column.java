/*
 * Marks a field as a database column for TemplateDAO, which reads it at runtime.
 */
package com.leaf.library.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库列；name 为空时用字段名。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * An empty value makes TemplateDAO use the field's own name as the column name.
     */
    String name() default "";
}
