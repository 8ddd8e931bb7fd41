package com.lansavia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilTest {
	public static class Bean {
		public String name;
		public int age;
	}

	@Test
	public void convertsBetweenObjectsAndJson() {
		Bean b = new Bean();
		b.name = "张三";
		b.age = 30;
		String s = JsonUtil.toJSONString(b);
		Bean back = JsonUtil.toJSONBean("{\"name\":\"张三\",\"age\":30,\"extra\":1}", Bean.class);
		assertEquals("张三", back.name);
		assertEquals(30, back.age);
		assertEquals(new JSONObject(s).toString(), new JSONObject("{\"name\":\"张三\",\"age\":30}").toString());

		Map<String, Object> map = new LinkedHashMap<>();
		map.put("a", 1);
		map.put(null, 2);
		map.put("list", Arrays.asList(1, null, "x"));
		assertEquals("{\"a\":1,\"list\":[1,\"x\"]}", JsonUtil.toJSONString(map));
		Map<Integer, Object> byNumber = new LinkedHashMap<>();
		byNumber.put(1, null);
		assertEquals("{\"1\":null}", JsonUtil.toJSONString(byNumber));
		assertEquals("[\"p\",2]", JsonUtil.toJSONString(new Object[] {"p", null, 2}));
		assertEquals("{\"k\":true}", JsonUtil.toJSONString(new JSONObject().put("k", true)));
		assertEquals("", JsonUtil.toJSONString((Object) null));
		assertNull(JsonUtil.toJSONBean("{broken", Bean.class));
	}

	@Test
	public void putAndOptReadValuesBack() {
		JSONObject obj = new JSONObject();
		Date now = new Date(1700000000000L);
		JsonUtil.put(obj, "d", 1.0E10 + 0.123456);
		JsonUtil.put(obj, "f", 2.5f);
		JsonUtil.put(obj, "date", now);
		JsonUtil.put(obj, "n", "42x");
		JsonUtil.put(obj, "ts", 1700000000000L);
		assertTrue(obj.get("d") instanceof BigDecimal);
		assertEquals("10000000000.1235", obj.get("d").toString());
		assertEquals(new BigDecimal("2.5"), obj.get("f"));
		assertEquals(DateUtil.toLocalYMDHMS(now), obj.getString("date"));

		assertEquals(now, JsonUtil.optDate(obj, "date", "yyyy-MM-dd HH:mm:ss"));
		assertEquals(now, JsonUtil.optDate(obj, "ts", null));
		assertNull(JsonUtil.optDate(obj, "n", "yyyy-MM-dd HH:mm:ss"));
		assertEquals(Integer.valueOf(42), JsonUtil.optInteger(obj, "n"));
		assertEquals(Long.valueOf(42), JsonUtil.optLong(obj, "n"));
		assertEquals(Double.valueOf(2.5), JsonUtil.optDouble(obj, "f"));
		assertEquals("42x", JsonUtil.optString(obj, "n"));
		assertNull(JsonUtil.optInteger(obj, "missing"));
	}
}
