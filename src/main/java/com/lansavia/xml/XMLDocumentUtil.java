/*
 * Static helpers that append child elements to a DOM tree. They add a single element or a
 * slash-separated chain of elements, one element per map entry, or one element per public field of
 * an object. Each helper accepts a document, a parent element, or both, and derives what is
 * missing. The document comes from the parent's owner. For the map and bean helpers, the parent
 * becomes the document's root element.
 */
package com.lansavia.xml;

import com.lansavia.utils.BeanUtil;
import com.lansavia.utils.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLDocumentUtil {
	public static Element createElement(Document xmlDoc, Element parent, 
										   String name) {
		// With neither a document nor a parent there is nowhere to attach, so null is returned.
		if (xmlDoc == null && parent == null) return null;
		if (StringUtil.isEmpty(name)) return null;
		if (xmlDoc == null)
			xmlDoc = parent.getOwnerDocument();

		// A name containing '/' creates a nested path of elements.
		if (name.indexOf('/') >= 0) {
			List<String> ss = StringUtil.splitToList(name, '/', true);
			// An empty split result falls through to the final return null.
			if (ss.size() > 0) {
				Element ele = null;
				for (String s : ss) {
					ele = xmlDoc.createElement(s);
					if (parent != null)
						parent.appendChild(ele);
					else
						xmlDoc.appendChild(ele);
					parent = ele;
				}
				return ele;
			}
		} else {
			Element ele = xmlDoc.createElement(name);
			if (parent != null)
				parent.appendChild(ele);
			else
				xmlDoc.appendChild(ele);
			return ele;
		}
		return null;
	}

	public static <K, V> Element addMap(Document xmlDoc, Element parent, 
										  Map<K, V> map) {
		// Both inputs are null here, so the returned parent is null.
		if (xmlDoc == null && parent == null) return parent;
		if (map == null || map.size() == 0) return parent;
		// When both are given, the document argument is kept as passed and is not checked against
		// the parent's owner.
		if (xmlDoc == null)
			xmlDoc = parent.getOwnerDocument();
		else if (parent == null) {
			// With no root element there is no parent to attach entries to, so null is returned.
			parent = xmlDoc.getDocumentElement();
			if (parent == null)
				return null;
		}

		Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<K, V> entry = it.next();
			// Keys and values go through toString directly. A null key or value throws
			// NullPointerException, and a key that is not a valid XML name makes createElement
			// throw DOMException.
			Element ele = xmlDoc.createElement(entry.getKey().toString());
			ele.setTextContent(entry.getValue().toString());
			parent.appendChild(ele);
		}
		return parent;
	}

	/**
	 * Each public field becomes a child element; a null field value is written as the text "null".
	 * Returns null when a field cannot be read or named as an element.
	 */
	public static Element addBean(Document xmlDoc, Element parent, 
										  Object bean) {
		if (xmlDoc == null && parent == null) return parent;
		if (bean == null) return parent;
		if (xmlDoc == null)
			xmlDoc = parent.getOwnerDocument();
		else if (parent == null) {
			parent = xmlDoc.getDocumentElement();
			if (parent == null)
				return null;
		}

		// Any failure, whether reading fields or creating elements, is caught here. Elements
		// appended before the failure stay attached to the parent.
		try {
			Map<String, Object> map = BeanUtil.getPublicFields(bean); 
			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				Element ele = xmlDoc.createElement(entry.getKey());
				Object v = entry.getValue();
				if (v != null)
					ele.setTextContent(v.toString());
				else
					ele.setTextContent("null");
				parent.appendChild(ele);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return parent;
	}
}
