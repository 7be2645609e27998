package com.ralsanex.exposure.utils;

import com.ralsanex.exposure.PageChannelProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads what a page reports of its list items. The page class declares a static
 * Map&lt;String, String&gt; from item field name to report key; the entry "content_id" names the
 * item field that identifies an item, and "page_channel" the page's channel.
 */
public class ExposureHelper {

    @SuppressWarnings("unchecked")
    public static Map<String, String> getFieldKeys(Class<?> pageClass) throws IllegalAccessException {
        for (Field field : pageClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && Map.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return new HashMap<>((Map<String, String>) field.get(null));
            }
        }
        return new HashMap<>();
    }

    public static String getPageChannel(PageChannelProvider provider, Map<String, String> fieldKeys) {
        return provider != null ? provider.getPageChannel() : fieldKeys.get("page_channel");
    }
}
