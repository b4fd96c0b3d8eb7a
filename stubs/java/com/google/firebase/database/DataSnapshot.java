/*
 * Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not
 * served here). An immutable view of one location of the in-memory tree kept by the stand-in
 * FirebaseDatabase. getValue() gives String, Boolean, Long (whole numbers), Double or a
 * Map<String, Object> (never a List); getValue(Class) fills a class through its no-argument
 * constructor and its public setters or public fields, named after the keys as the real mapper
 * does, and converts numbers to the declared type. A value that can't be converted throws
 * IllegalArgumentException (the real one throws DatabaseException).
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String[] path;
    private final Object value;

    DataSnapshot(String[] path, Object value) {
        this.path = path;
        this.value = value;
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return plain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(convert(value, valueType));
    }

    public DataSnapshot child(String path) {
        String[] sub = FirebaseDatabase.split(path);
        return new DataSnapshot(FirebaseDatabase.concat(this.path, sub), FirebaseDatabase.get(value, sub));
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.get(value, FirebaseDatabase.split(path)) != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(FirebaseDatabase.concat(path, new String[]{(String) e.getKey()}), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) e.getKey(), plain(e.getValue()));
        }
        return copy;
    }

    private static Object convert(Object node, Type type) {
        Class<?> c = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (node == null) {
            if (c.isPrimitive()) throw new IllegalArgumentException("Can't convert null to " + c.getName());
            return null;
        }
        // A Map target gets plain values whatever its type arguments, so Map<String, SomeClass>
        // holds Maps; the real mapper converts each value to the declared type.
        if (c == Object.class || (c == Map.class && node instanceof Map)) return plain(node);
        if (c == String.class) {
            if (node instanceof String) return node;
        } else if (c == Boolean.class || c == boolean.class) {
            if (node instanceof Boolean) return node;
        } else if (Number.class.isAssignableFrom(c) || (c.isPrimitive() && c != boolean.class)) {
            if (node instanceof Number) {
                Number n = (Number) node;
                if (c == Long.class || c == long.class) return n.longValue();
                // A Long outside the int range wraps here (4294967297 gives 1); the real mapper
                // throws for a value out of the 32-bit range.
                if (c == Integer.class || c == int.class) return n.intValue();
                if (c == Double.class || c == double.class) return n.doubleValue();
                if (c == Float.class || c == float.class) return n.floatValue();
                if (c == Short.class || c == short.class) return n.shortValue();
                if (c == Byte.class || c == byte.class) return n.byteValue();
                if (c == Number.class) return n;
            }
        } else if (node instanceof Map && !c.isPrimitive() && !c.isInterface()) {
            return toBean((Map<?, ?>) node, c);
        }
        // A List target ends here, since stored nodes are never Lists; the real mapper builds a
        // List from such data.
        throw new IllegalArgumentException("Failed to convert value of type "
                + node.getClass().getName() + " to " + c.getName());
    }

    private static Object toBean(Map<?, ?> node, Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            for (Map.Entry<?, ?> e : node.entrySet()) {
                String key = (String) e.getKey();
                Method setter = findSetter(c, key);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                try {
                    Field f = c.getField(key);
                    if (!Modifier.isStatic(f.getModifiers())) f.set(bean, convert(e.getValue(), f.getGenericType()));
                } catch (NoSuchFieldException ignored) {
                    // Like the real mapper: a key without a setter or field is skipped.
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize object of class " + c.getName(), e);
        }
    }

    private static Method findSetter(Class<?> c, String key) {
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) return m;
        }
        return null;
    }
}
