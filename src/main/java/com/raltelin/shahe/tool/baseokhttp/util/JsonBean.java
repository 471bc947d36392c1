package com.raltelin.shahe.tool.baseokhttp.util;

import com.google.gson.Gson;

/**
 * Turns a {@link JsonMap} into a bean.
 */
public final class JsonBean {
    private JsonBean() {
    }

    public static <T> T getBean(JsonMap map, Class<T> beanClass) {
        return new Gson().fromJson(map.toString(), beanClass);
    }
}
