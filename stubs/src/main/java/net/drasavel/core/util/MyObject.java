/*
 * Stand-in for the framework's MyObject (outside code that cannot be had): reflective access to an
 * object's fields, final and private ones included.
 */
package net.drasavel.core.util;

import java.lang.reflect.Field;

public class MyObject {

    private final Object object;

    public MyObject(Object object) {
        this.object = object;
    }

    /** Sets the named field, declared by the object's class or one of its superclasses. */
    public void setField(String name, Object value) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName());
    }
}
