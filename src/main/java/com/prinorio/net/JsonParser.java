/*
 * Turns JSON replies into beans and beans into JSON request bodies, by reflection on field names.
 * fromJson builds the object with its no-arg constructor and fills each field that fields() lists;
 * value() converts each JSON value to the field's type, recursing into lists and nested beans.
 * toJson walks the same field list, and wrap() turns values into JSON values, calling toJson again
 * for nested beans. NetSource uses fromJson for every reply and wrap for request parameters.
 */
package com.prinorio.net;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Maps JSON objects to beans and back by field name (public and private, superclasses too). */
public class JsonParser {

    /**
     * Walks from the class up its superclasses, stopping before Object, so LoginData gets its own
     * fields and AbstractNetData's reponseCode and responseMsg. setAccessible is what lets private
     * fields, like those of User, be read and written.
     */
    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> k = cls; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    /**
     * The constructor may be private. Every failure is rethrown as a RuntimeException naming the
     * class.
     */
    public static <T> T fromJson(JSONObject json, Class<T> cls) {
        try {
            Constructor<T> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            T obj = c.newInstance();
            for (Field f : fields(cls)) {
                // isNull is true for a missing key as well as for an explicit null, so such fields
                // keep their defaults (0, false or null).
                if (!json.isNull(f.getName())) {
                    f.set(obj, value(json.get(f.getName()), f.getType(), f.getGenericType()));
                }
            }
            return obj;
        } catch (Exception e) {
            throw new RuntimeException("bad JSON for " + cls.getSimpleName() + ": " + e, e);
        }
    }

    private static Number num(Object v) {
        // A number sent as a string is parsed as a Double and then narrowed, so "12.7" becomes 12
        // in an int field. A non-numeric string throws, and fromJson wraps that.
        return v instanceof Number ? (Number) v : Double.valueOf(v.toString());
    }

    private static Object value(Object v, Class<?> t, Type g) {
        // Any value becomes text, so a JSON number 5 becomes "5".
        if (t == String.class) {
            return v.toString();
        } else if (t == int.class || t == Integer.class) {
            return num(v).intValue();
        } else if (t == long.class || t == Long.class) {
            return num(v).longValue();
        } else if (t == short.class || t == Short.class) {
            return num(v).shortValue();
        } else if (t == byte.class || t == Byte.class) {
            return num(v).byteValue();
        } else if (t == boolean.class || t == Boolean.class) {
            // From a string, only "true" in any case gives true; any other text gives false.
            return v instanceof Boolean ? v : Boolean.valueOf(v.toString());
        } else if (List.class.isAssignableFrom(t)) {
            // The element type comes from the field's generic declaration, so ArrayList<GameBean>
            // gives GameBean. That type must be a plain class.
            Class<?> et = (Class<?>) ((ParameterizedType) g).getActualTypeArguments()[0];
            JSONArray a = (JSONArray) v;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < a.length(); i++) {
                list.add(value(a.opt(i), et, et));
            }
            return list;
        }
        // Any other type is read as a nested bean, so the value must be a JSON object.
        return fromJson((JSONObject) v, t);
    }

    /** The object's non-null fields as JSON. */
    public static JSONObject toJson(Object obj) {
        JSONObject json = new JSONObject();
        try {
            for (Field f : fields(obj.getClass())) {
                Object v = f.get(obj);
                // Null fields are left out, so a request carries only the values that were set.
                if (v != null) {
                    json.put(f.getName(), wrap(v));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return json;
    }

    /** A value as JSON: plain values stay, collections become arrays, beans objects. */
    static Object wrap(Object v) {
        if (v instanceof String || v instanceof Number || v instanceof Boolean
                || v instanceof JSONObject || v instanceof JSONArray) {
            return v;
        }
        if (v instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object e : (Collection<?>) v) {
                a.put(wrap(e));
            }
            return a;
        }
        // Anything that is not a plain value or a collection becomes a nested object, through
        // toJson.
        return toJson(v);
    }
}
