/*
 * Writes a DOM document, or any node in it, as XML through the DOM Load and Save API. The
 * constructor gets one LSSerializer and one LSOutput from the document's implementation, and every
 * write method reuses both. Each write points exactly one of the output's three destinations at
 * its target and clears the other two. Settings changed through the configuration, filter or
 * newline accessors stay in force for all later writes.
 */
package com.lansavia.xml;

import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.w3c.dom.ls.LSSerializerFilter;

public class XMLDocumentSerializer {
	private Document xmlDoc = null;
	private LSSerializer lsSerializer = null;
	private LSOutput lsOut = null;

	public XMLDocumentSerializer(Document xmlDoc) {
		this(xmlDoc, null);
	}

	public XMLDocumentSerializer(Document xmlDoc, String encoding) {
		this.xmlDoc = xmlDoc;
		// This throws ClassCastException when the document's implementation does not support Load
		// and Save.
		DOMImplementationLS domImpl = (DOMImplementationLS) xmlDoc.getImplementation();
		lsSerializer = domImpl.createLSSerializer();
		lsOut = domImpl.createLSOutput();
		// A null or empty encoding leaves the output's encoding unset. The serializer then falls
		// back to the document's own encoding, and failing that to UTF-8.
		if (encoding != null) {
			if (!encoding.isEmpty())
				lsOut.setEncoding(encoding);
		}
	}

	public DOMConfiguration getDomConfig() {
		return lsSerializer.getDomConfig();
	}

	public LSSerializerFilter getFilter() {
		return lsSerializer.getFilter();
	}

	public void setFilter(LSSerializerFilter filter) {
		lsSerializer.setFilter(filter);
	}

	public String getNewLine() {
		return lsSerializer.getNewLine();
	}

	public void setNewLine(String newLine) {
		lsSerializer.setNewLine(newLine);
	}

	public void toCharacterStream(Writer characterStream) {
        toCharacterStream(characterStream, xmlDoc);
	}

	public void toCharacterStream(Writer characterStream, Node node) {
		// Load and Save uses the character stream first, then the byte stream, then the system ID.
		// Without clearing the other two, a writer left from an earlier call would capture this
		// output.
		lsOut.setCharacterStream(characterStream);
		lsOut.setByteStream(null);
		lsOut.setSystemId(null);
		lsSerializer.write(node, lsOut);
	}

	public void toByteStream(OutputStream byteStream) {
        toByteStream(byteStream, xmlDoc);
	}

	public void toByteStream(OutputStream byteStream, Node node) {
		lsOut.setCharacterStream(null);
		lsOut.setByteStream(byteStream);
		lsOut.setSystemId(null);
		lsSerializer.write(node, lsOut);
	}

	public void toSystemId(String systemId) {
        toSystemId(systemId, xmlDoc);
	}

	public void toSystemId(String systemId, Node node) {
		lsOut.setCharacterStream(null);
		lsOut.setByteStream(null);
		lsOut.setSystemId(systemId);
		lsSerializer.write(node, lsOut);
	}
    
    @Override
    public String toString() {
        return toString(xmlDoc);
    }

    public String toString(Node node) {
		StringWriter xmlWriter = new StringWriter();
		// The same output object is reused, so the writer is pointed at this method's own buffer
		// before the others are cleared.
		lsOut.setCharacterStream(xmlWriter);
		lsOut.setByteStream(null);
		lsOut.setSystemId(null);
		lsSerializer.write(node, lsOut);
        return xmlWriter.toString();
    }

	public boolean isXmlDeclaration() {
		// A null from the configuration is read as false, not as an error.
		Object value = getDomConfig().getParameter("xml-declaration");
		if (value == null) return false;
		return ((Boolean)value).booleanValue();
	}

	public void setXmlDeclaration(boolean xmlDeclaration) {
		// A value the serializer does not support makes setParameter throw DOMException. Pretty
		// printing is an optional feature, so this applies to it.
		getDomConfig().setParameter("xml-declaration", xmlDeclaration);
	}

	public boolean isFormatPrettyPrint() {
		Object value = getDomConfig().getParameter("format-pretty-print");
		if (value == null) return false;
		return ((Boolean)value).booleanValue();
	}

	public void setFormatPrettyPrint(boolean formatPretty) {
		getDomConfig().setParameter("format-pretty-print", formatPretty);
	}
}
