// Stand-in for the Firebase Realtime Database SDK's value mapper: turns what setValue is given
// into tree nodes and tree nodes back into the values DataSnapshot hands out.
// Maps, lists, strings, numbers (whole numbers kept as Long, others as Double), booleans and
// enums (by name) are stored as they are; any other object is a bean, stored as a map of its
// public getters (getX / isX give "x") and public fields. Reading into a class needs a no-argument
// constructor and fills it through setters or public fields.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
final class ValueMapper {

    private ValueMapper() {
    }

    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        TreeMap<String, Object> node = new TreeMap<>(Tree.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                put(node, (String) e.getKey(), e.getValue());
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) put(node, String.valueOf(index++), item);
        } else {
            // Arrays land in this branch and, having no getters or fields, are dropped as null,
            // whereas the SDK's mapper throws for them and asks for a List; @Exclude and
            // @PropertyName are not read here either, unlike the SDK.
            for (Method m : value.getClass().getMethods()) {
                String name = getterProperty(m);
                if (name != null) put(node, name, invoke(m, value));
            }
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    put(node, f.getName(), get(f, value));
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** HashMap for an object node, ArrayList when its keys are array indexes, leaves as stored. */
    static Object toJava(Object node) {
        if (!(node instanceof TreeMap)) return node;
        TreeMap<String, Object> map = (TreeMap<String, Object>) node;
        if (isArray(map)) {
            ArrayList<Object> list = new ArrayList<>();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                int index = Tree.asIndex(e.getKey());
                while (list.size() < index) list.add(null);
                list.add(toJava(e.getValue()));
            }
            return list;
        }
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) result.put(e.getKey(), toJava(e.getValue()));
        return result;
    }

    static <T> T convert(Object node, Class<T> type) {
        if (node == null) return null;
        Object value;
        if (type == Object.class || Map.class.isAssignableFrom(type) || Collection.class.isAssignableFrom(type)) {
            value = toJava(node);
        } else if (type == String.class) {
            value = expect(node, String.class, type);
        } else if (type == Boolean.class || type == boolean.class) {
            value = expect(node, Boolean.class, type);
        } else if (type == Long.class || type == long.class) {
            value = expect(node, Number.class, type).longValue();
        } else if (type == Integer.class || type == int.class) {
            // A long outside the int range wraps silently here, whereas the SDK's mapper throws a
            // DatabaseException.
            value = expect(node, Number.class, type).intValue();
        } else if (type == Double.class || type == double.class) {
            value = expect(node, Number.class, type).doubleValue();
        } else {
            value = toBean(expect(node, TreeMap.class, type), type);
        }
        if (!type.isPrimitive() && !type.isInstance(value)) throw cannotConvert(value, type);
        return (T) value;
    }

    private static Object toBean(TreeMap<String, Object> node, Class<?> type) {
        Constructor<?> constructor;
        try {
            constructor = type.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName()
                    + " does not define a no-argument constructor.");
        }
        try {
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : node.entrySet()) {
                Method setter = setter(type, e.getKey());
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                // A key with neither a setter nor a public field is skipped silently, where the
                // SDK's mapper logs a warning.
                Field field = field(type, e.getKey());
                if (field != null) field.set(bean, convert(e.getValue(), field.getType()));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object into " + type.getName(), e);
        }
    }

    private static void put(TreeMap<String, Object> node, String key, Object value) {
        Object child = toNode(value);
        if (child != null) node.put(key, child);
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() > 0
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class
                || m.isBridge() || m.isSynthetic()) {
            return null;
        }
        String name = m.getName();
        if (name.startsWith("get") && name.length() > 3) return decapitalize(name.substring(3));
        if (name.startsWith("is") && name.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static Method setter(Class<?> type, String property) {
        for (Method m : type.getMethods()) {
            if (m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                    && m.getName().startsWith("set") && m.getName().length() > 3
                    && decapitalize(m.getName().substring(3)).equals(property)) {
                return m;
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String property) {
        for (Field f : type.getFields()) {
            if (f.getName().equals(property) && !Modifier.isStatic(f.getModifiers())) return f;
        }
        return null;
    }

    private static boolean isArray(TreeMap<String, Object> map) {
        for (String key : map.keySet()) {
            Integer index = Tree.asIndex(key);
            if (index == null || index < 0) return false;
        }
        return Tree.asIndex(map.lastKey()) < 2 * map.size();
    }

    private static <E> E expect(Object node, Class<E> kind, Class<?> type) {
        if (!kind.isInstance(node)) throw cannotConvert(node, type);
        return kind.cast(node);
    }

    private static DatabaseException cannotConvert(Object value, Class<?> type) {
        return new DatabaseException("Failed to convert value of type "
                + value.getClass().getName() + " to " + type.getName());
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static Object invoke(Method getter, Object bean) {
        try {
            return getter.invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + getter, e);
        }
    }

    private static Object get(Field field, Object bean) {
        try {
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Could not serialize " + field, e);
        }
    }
}
