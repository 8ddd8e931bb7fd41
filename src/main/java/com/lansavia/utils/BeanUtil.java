package com.lansavia.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class BeanUtil {

	/**
	 * The public instance fields of bean and their values, in declaration order.
	 */
	public static Map<String, Object> getPublicFields(Object bean) throws IllegalAccessException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Field f : bean.getClass().getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				map.put(f.getName(), f.get(bean));
			}
		}
		return map;
	}
}
