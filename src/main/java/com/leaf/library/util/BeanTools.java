/*
 * Collects the fields of a class and of each of its superclasses for reflection.
 */
package com.leaf.library.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bean 反射工具
 */
public class BeanTools {

    /**
     * 类自己声明的字段，再加上各父类的字段（不含 Object）。
     */
    public static List<Field> getAllFieldsList(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            // The subclass's fields come first, then each parent's in turn; getDeclaredFields
            // includes private and static fields but gives them in no set order.
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }
}
