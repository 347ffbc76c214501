/*
 * Flattens an object's instance fields into a name-to-value map by walking its class and then each
 * superclass, stopping before Object. Static and synthetic fields are skipped. The walk starts at
 * the concrete class and later duplicates are ignored, so when a subclass and a superclass declare
 * fields of the same name, the subclass value is kept.
 */
package com.ads.oil.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象工具
 */
public class BeanUtil {

    /**
     * 把对象的字段转换成Map(字段名 - 值),用于生成签名
     *
     * @param bean 对象, null时返回空Map
     * @return 字段名和值
     */
    public static Map<String, Object> ObjectToMaps(Object bean) {
        Map<String, Object> map = new HashMap<>();
        if (bean == null) {
            return map;
        }
        for (Class<?> type = bean.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    // setAccessible lets private fields be read; a field that still cannot be read
                    // is logged and left out, while the other fields are still copied.
                    field.setAccessible(true);
                    if (!map.containsKey(field.getName())) {
                        map.put(field.getName(), field.get(bean));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
