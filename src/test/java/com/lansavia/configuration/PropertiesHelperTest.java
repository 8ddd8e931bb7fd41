package com.lansavia.configuration;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String TEXT = "db.2=第二\ndb.1=one\nother=x\n";

	@Test
	public void loadsFromEachSourceAndLooksUpByPrefix() throws Exception {
		File f = tmp.newFile("a.properties");
		Files.write(f.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));

		Properties p = PropertiesHelper.getProperties(f.getPath(), StandardCharsets.UTF_8);
		assertEquals("第二", p.getProperty("db.2"));
		assertEquals(p, PropertiesHelper.getProperties(f, "UTF-8"));
		assertEquals(p, PropertiesHelper.getProperties(new ByteArrayInputStream(TEXT.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
		assertEquals(p, PropertiesHelper.getProperties(new StringReader(TEXT)));
		// without a charset the file is read as ISO-8859-1
		assertEquals(new String("第二".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1), PropertiesHelper.getProperties(f).getProperty("db.2"));

		assertEquals(Arrays.asList("one", "第二"), PropertiesHelper.getValuesOfKeyStartsWith(p, "db.", true));
		assertEquals(2, PropertiesHelper.getValuesOfKeyStartsWith(p, "db.").size());
		for (Map.Entry<String, String> e : PropertiesHelper.getEntriesOfKeyStartsWith(p, "db.")) {
			assertEquals(p.getProperty(e.getKey()), e.getValue());
		}
		assertEquals(0, PropertiesHelper.getEntriesOfKeyStartsWith(p, "none").size());
	}
}
