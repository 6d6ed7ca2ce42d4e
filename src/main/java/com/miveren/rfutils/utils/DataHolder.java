package com.miveren.rfutils.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * One map for the whole app: values one part puts under a key for another part to read later.
 */
public class DataHolder {

    private static final DataHolder instance = new DataHolder();

    private final Map<String, Object> data = new HashMap<String, Object>();

    public static DataHolder getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        data.put(key, value);
    }

    public synchronized Object get(String key) {
        return data.get(key);
    }
}
