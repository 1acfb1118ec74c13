/*
 * Converts values between Java objects and the stored tree much as Firebase's mapper does, but
 * reports bad input as IllegalArgumentException or ClassCastException, where Firebase throws
 * DatabaseException.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the Firebase Realtime Database stand-in (the database server is not served here):
 * converts values to the stored form and back, as Firebase does. Stored nodes are immutable
 * TreeMaps in key order with String, Long, Double and Boolean leaves; an empty node is null.
 */
final class ValueMapper {

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asIndex(a);
            Integer y = asIndex(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private ValueMapper() {
    }

    private static Integer asIndex(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Converts a written value (Map, List, bean, String, number, Boolean) to the stored form. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double) {
            double d = (Double) value;
            return d == (long) d ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putChild(node, String.valueOf(i++), item);
            }
        } else {
            Map<?, ?> map = value instanceof Map ? (Map<?, ?>) value : beanToMap(value);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                putChild(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        Object child = toNode(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    /** The public fields and getters (getX/isX) of a bean, by property name. */
    private static Map<String, Object> beanToMap(Object bean) {
        // Annotations such as @Exclude and @PropertyName are not read in this stub, unlike
        // Firebase, which skips excluded properties and writes them under the given name.
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field field : bean.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    map.put(field.getName(), field.get(bean));
                }
            }
            for (Method method : bean.getClass().getMethods()) {
                String name = method.getName();
                String prefix = name.startsWith("get") ? "get" : name.startsWith("is") ? "is" : null;
                if (prefix != null && name.length() > prefix.length() && method.getParameterTypes().length == 0
                        && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class
                        && !method.isBridge() && !method.isSynthetic()) {
                    map.put(propertyName(name, prefix), method.invoke(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read " + bean.getClass().getName(), e);
        }
        return map;
    }

    /** getIconBitMap -> iconBitMap, getURL -> url: the leading capitals are lowered. */
    private static String propertyName(String methodName, String prefix) {
        char[] chars = methodName.substring(prefix.length()).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /** The stored form as plain values: HashMaps, Lists (for nodes keyed 0..n), Strings, Longs, Doubles, Booleans. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int maxIndex = -1;
        for (Object key : map.keySet()) {
            Integer index = asIndex((String) key);
            if (index == null || index < 0) {
                maxIndex = Integer.MAX_VALUE;
                break;
            }
            maxIndex = Math.max(maxIndex, index);
        }
        if (maxIndex < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                while (list.size() < Integer.parseInt((String) entry.getKey())) {
                    list.add(null);
                }
                list.add(toPlain(entry.getValue()));
            }
            return list;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            plain.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return plain;
    }

    /**
     * Maps a stored node onto a type: a bean (no-arg constructor; setters, else public fields),
     * Map, List, String, Boolean, int/long/double (widened from any number) or Object (plain
     * values).
     */
    @SuppressWarnings("unchecked")
    static Object toType(Object node, Type type) {
        Class<?> cls = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (node == null || cls == Object.class) {
            return toPlain(node);
        }
        if (cls == int.class || cls == Integer.class) {
            // An out-of-range long is silently truncated here by intValue, while Firebase refuses
            // a value outside the 32-bit range with a DatabaseException.
            return ((Number) node).intValue();
        }
        if (cls == long.class || cls == Long.class) {
            return ((Number) node).longValue();
        }
        if (cls == double.class || cls == Double.class) {
            return ((Number) node).doubleValue();
        }
        if (cls == boolean.class || cls == Boolean.class || cls == String.class) {
            // A node of another kind, such as a number asked for as a String, fails here with a
            // ClassCastException, where Firebase throws a DatabaseException.
            return cls == String.class ? (String) node : (Boolean) node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        if (Map.class.isAssignableFrom(cls)) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                result.put(entry.getKey(), toType(entry.getValue(), typeArgument(type, 1)));
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(cls)) {
            List<Object> result = new ArrayList<>();
            for (Object item : map.values()) {
                result.add(toType(item, typeArgument(type, 0)));
            }
            return result;
        }
        return toBean(map, cls);
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    private static Object toBean(Map<String, Object> map, Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Map<String, Method> setters = new HashMap<>();
            for (Method method : cls.getMethods()) {
                if (method.getName().startsWith("set") && method.getName().length() > 3
                        && method.getParameterTypes().length == 1 && !Modifier.isStatic(method.getModifiers())) {
                    setters.put(propertyName(method.getName(), "set"), method);
                }
            }
            // A key with no matching setter or public field is dropped silently here, while
            // Firebase logs a warning for it.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Method setter = setters.get(entry.getKey());
                if (setter != null) {
                    setter.invoke(bean, toType(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = publicField(cls, entry.getKey());
                if (field != null) {
                    field.set(bean, toType(entry.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map a value onto " + cls.getName(), e);
        }
    }

    private static Field publicField(Class<?> cls, String name) {
        try {
            Field field = cls.getField(name);
            return Modifier.isStatic(field.getModifiers()) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
