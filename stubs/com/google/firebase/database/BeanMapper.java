// Part of the Firebase Realtime Database stand-in (Maven Central does not serve it): maps objects to the database tree
// and back. Beans are read through public getters (getX/isX) and public fields and written through public setters and
// public fields; @PropertyName renames a property and @Exclude (on the getter, setter or a field of the same name, as
// Kotlin puts it) leaves it out. Numbers become Long or Double, enums their names, lists maps keyed "0", "1", ...
package com.google.firebase.database;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class BeanMapper {
    private static final class Property {
        Method getter;
        Method setter;
        Field field;
    }

    private static final Map<Class<?>, Map<String, Property>> PROPERTIES = new ConcurrentHashMap<>();

    private BeanMapper() {
    }

    // ---- object -> tree

    static Object toTree(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Double || o instanceof Float) return ((Number) o).doubleValue();
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof Character) return o.toString();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        TreeMap<String, Object> map = new TreeMap<>(LocalTree.KEY_ORDER);
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                put(map, (String) e.getKey(), e.getValue());
            }
        } else if (o instanceof Collection || o.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            if (o instanceof Collection) items.addAll((Collection<?>) o);
            else for (int i = 0; i < java.lang.reflect.Array.getLength(o); i++) items.add(java.lang.reflect.Array.get(o, i));
            for (int i = 0; i < items.size(); i++) put(map, String.valueOf(i), items.get(i));
        } else {
            for (Map.Entry<String, Property> e : properties(o.getClass()).entrySet()) {
                Property p = e.getValue();
                try {
                    if (p.getter != null) put(map, e.getKey(), p.getter.invoke(o));
                    else if (p.field != null) put(map, e.getKey(), p.field.get(o));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Could not read property " + e.getKey() + " of " + o.getClass(), ex);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) map.put(key, tree);
    }

    // ---- tree -> object

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object tree, Class<T> type) {
        return (T) convert(tree, type);
    }

    private static Object convert(Object tree, Type type) {
        if (type instanceof WildcardType) return convert(tree, ((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            if (tree == null) return null;
            if (Collection.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<>();
                for (Object item : children(tree)) list.add(convert(item, pt.getActualTypeArguments()[0]));
                return list;
            }
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> out = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : asMap(tree).entrySet()) {
                    out.put(e.getKey(), convert(e.getValue(), pt.getActualTypeArguments()[1]));
                }
                return out;
            }
            return convert(tree, raw);
        }
        if (type instanceof GenericArrayType || !(type instanceof Class)) return plain(tree);
        Class<?> cls = (Class<?>) type;
        if (tree == null) return cls.isPrimitive() ? convert(cls == boolean.class ? Boolean.FALSE : 0L, cls) : null;
        if (cls == Object.class || Collection.class.isAssignableFrom(cls) || Map.class.isAssignableFrom(cls)) {
            return plain(tree);
        }
        if (cls == String.class) return require(tree, String.class, cls);
        if (cls == Boolean.class || cls == boolean.class) return require(tree, Boolean.class, cls);
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
            Number n = require(tree, Number.class, cls);
            if (cls == Long.class || cls == long.class) return n.longValue();
            if (cls == Integer.class || cls == int.class) return n.intValue();
            if (cls == Double.class || cls == double.class) return n.doubleValue();
            if (cls == Float.class || cls == float.class) return n.floatValue();
            if (cls == Short.class || cls == short.class) return n.shortValue();
            if (cls == Byte.class || cls == byte.class) return n.byteValue();
            return n;
        }
        if (cls.isEnum()) {
            String name = require(tree, String.class, cls);
            for (Object constant : cls.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(name)) return constant;
            }
            throw new IllegalArgumentException("No enum constant " + cls.getName() + "." + name);
        }
        return toBean(asMap(tree), cls);
    }

    private static Object toBean(Map<String, Object> tree, Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Map<String, Property> properties = properties(cls);
            for (Map.Entry<String, Object> e : tree.entrySet()) {
                Property p = properties.get(e.getKey());
                if (p == null) continue; // extra data is ignored
                if (p.setter != null) {
                    p.setter.invoke(bean, convert(e.getValue(), p.setter.getGenericParameterTypes()[0]));
                } else if (p.field != null && !Modifier.isFinal(p.field.getModifiers())) {
                    p.field.set(bean, convert(e.getValue(), p.field.getGenericType()));
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + cls.getName() + " has no constructor with no arguments", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not make a " + cls.getName() + " from the database value", e);
        }
    }

    /** The plain Java form of a tree: maps whose keys are 0..n-1 become lists, leaves stay as they are. */
    private static Object plain(Object tree) {
        if (!(tree instanceof Map)) return tree;
        Map<String, Object> map = asMap(tree);
        boolean isList = true;
        int i = 0;
        for (String key : map.keySet()) isList &= key.equals(String.valueOf(i++));
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (Object v : map.values()) list.add(plain(v));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) out.put(e.getKey(), plain(e.getValue()));
        return out;
    }

    private static Collection<Object> children(Object tree) {
        List<Object> items = new ArrayList<>();
        if (tree instanceof Map) items.addAll(asMap(tree).values());
        else items.add(tree);
        return items;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object tree) {
        if (!(tree instanceof Map)) {
            throw new IllegalArgumentException("Expected a map while converting, got " + tree.getClass().getName());
        }
        return (Map<String, Object>) tree;
    }

    private static <T> T require(Object tree, Class<T> kind, Class<?> target) {
        if (!kind.isInstance(tree)) {
            throw new IllegalArgumentException("Failed to convert a value of type " + tree.getClass().getName()
                    + " to " + target.getName());
        }
        return kind.cast(tree);
    }

    // ---- bean properties

    private static Map<String, Property> properties(Class<?> cls) {
        return PROPERTIES.computeIfAbsent(cls, BeanMapper::findProperties);
    }

    private static Map<String, Property> findProperties(Class<?> cls) {
        Map<String, Property> found = new LinkedHashMap<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                int mod = m.getModifiers();
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || m.isSynthetic() || m.isBridge()) continue;
                String name = m.getName();
                int params = m.getParameterCount();
                boolean getter = params == 0 && m.getReturnType() != void.class
                        && ((name.startsWith("get") && name.length() > 3)
                        || (name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class));
                boolean setter = params == 1 && name.startsWith("set") && name.length() > 3;
                if (!getter && !setter) continue;
                String natural = decapitalize(name.substring(name.startsWith("is") ? 2 : 3));
                if (excluded(m, cls, natural)) continue;
                Property p = found.computeIfAbsent(nameOf(m, natural), k -> new Property());
                if (getter && p.getter == null) p.getter = m;
                if (setter && p.setter == null) p.setter = m;
            }
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                if (f.isAnnotationPresent(Exclude.class)) continue;
                Property p = found.computeIfAbsent(nameOf(f, f.getName()), k -> new Property());
                if (p.field == null) p.field = f;
            }
        }
        return found;
    }

    private static boolean excluded(Method m, Class<?> cls, String natural) {
        if (m.isAnnotationPresent(Exclude.class)) return true;
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                if (c.getDeclaredField(natural).isAnnotationPresent(Exclude.class)) return true;
            } catch (NoSuchFieldException ignored) {
                // no field of that name here
            }
        }
        return false;
    }

    private static String nameOf(AccessibleObject member, String natural) {
        PropertyName annotation = member.getAnnotation(PropertyName.class);
        return annotation != null ? annotation.value() : natural;
    }

    /** getFooBar -> fooBar, getURL -> url: the leading capitals are lowered. */
    private static String decapitalize(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }
}
