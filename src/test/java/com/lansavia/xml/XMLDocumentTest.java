/*
 * Checks the XML helpers. A slash path builds nested elements with the first part as root, and map
 * entries and bean fields become child elements. The serializer writes the tree with the
 * declaration turned off, and its bytes parse back. Inputs with no place to go give null. An
 * external entity in a DOCTYPE must not pull a file's content into the tree.
 */
package com.lansavia.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLDocumentTest {
	/**
	 * Only the public instance fields name and age appear in the output; the static and private
	 * fields do not, and a null field is written as the text null.
	 */
	public static class Person {
		public static String IGNORED = "static";
		public String name = "李四";
		public Integer age = null;
		private String secret = "hidden";
	}

	@Test
	public void buildsWritesAndParsesBack() throws Exception {
		XMLDocumentBuilder builder = new XMLDocumentBuilder();
		Document doc = builder.newDocument();
		Element c = XMLDocumentUtil.createElement(doc, null, "a/b/c");
		assertEquals("c", c.getTagName());
		assertEquals("a", doc.getDocumentElement().getTagName());

		Map<String, Object> map = new LinkedHashMap<>();
		map.put("k", 7);
		XMLDocumentUtil.addMap(doc, c, map);
		// With a null parent, the bean's fields go under the root element a, after b.
		XMLDocumentUtil.addBean(doc, null, new Person());

		XMLDocumentSerializer ser = new XMLDocumentSerializer(doc, "UTF-8");
		ser.setXmlDeclaration(false);
		String xml = ser.toString();
		assertEquals("<a><b><c><k>7</k></c></b><name>李四</name><age>null</age></a>", xml);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ser.toByteStream(out);
		Document back = builder.parse(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("7", back.getElementsByTagName("k").item(0).getTextContent());
		assertEquals("李四", back.getElementsByTagName("name").item(0).getTextContent());
	}

	@Test
	public void refusesWhatHasNoPlace() throws Exception {
		Document doc = new XMLDocumentBuilder().newDocument();
		assertNull(XMLDocumentUtil.createElement(null, null, "x"));
		assertNull(XMLDocumentUtil.createElement(doc, null, ""));
		// A path of only slashes holds no element names, so nothing is created.
		assertNull(XMLDocumentUtil.createElement(doc, null, "//"));
		// no root element to hang the entries on
		assertNull(XMLDocumentUtil.addBean(doc, null, new Person()));
		assertNull(XMLDocumentUtil.addMap(doc, null, Map.of("k", 1)));
	}

	@Test
	public void externalEntitiesAreNotRead() throws Exception {
		String xml = "<?xml version=\"1.0\"?><!DOCTYPE r [<!ENTITY e SYSTEM \"file:///etc/hostname\">]><r>&e;</r>";
		Document doc = new XMLDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()));
		// The entity reference expands to no text, so the file's content is not read into the
		// tree.
		assertTrue(doc.getDocumentElement().getTextContent().isEmpty());
	}
}
