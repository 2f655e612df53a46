/*
 * Payload base that is itself a Map<String, Object>, with every Map call passed to a private
 * LinkedHashMap so entries keep the order they were put in. The constructor stores the Type under
 * TYPE_KEY first, so subclasses add their own keys after it, and type() reads it back by cast.
 */
package com.lanvenor.analyticsone.payloads;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public abstract class BasePayload implements Map<String, Object> {

    public enum Type {
        identify, screen, event, session
    }

    public static final String TYPE_KEY = "type";

    /**
     * Backing store for all entries; the type entry can be replaced or removed through put, remove
     * or clear, after which type() returns null or throws ClassCastException.
     */
    private final Map<String, Object> data;

    public BasePayload(Type type) {
        data = new LinkedHashMap<String, Object>();
        put(TYPE_KEY, type);
    }

    public Type type() {
        return (Type) get(TYPE_KEY);
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return data.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return data.containsValue(value);
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return data.entrySet();
    }

    @Override
    public Object get(Object key) {
        return data.get(key);
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return data.keySet();
    }

    @Override
    public Object put(String key, Object value) {
        return data.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ?> map) {
        data.putAll(map);
    }

    @Override
    public Object remove(Object key) {
        return data.remove(key);
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public Collection<Object> values() {
        return data.values();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash come from the entries alone, so a payload equals any Map that holds
        // the same entries.
        return o == this || data.equals(o);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
