package com.lansavia.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CharsetUtil {

	public static final Charset UTF8 = StandardCharsets.UTF_8;
}
