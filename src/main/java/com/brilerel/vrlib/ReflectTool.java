package com.brilerel.vrlib;

import java.lang.reflect.Field;

public class ReflectTool {

    /**
     * Returns the value of the named field of obj, looked up in its class and then in each
     * superclass, private fields included. Returns null when no class declares the field.
     */
    public static Object getAllFields(Object obj, String fieldName) {
        if (obj == null || fieldName == null) {
            return null;
        }
        for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // not declared here; look in the superclass
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
