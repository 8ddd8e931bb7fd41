/*
 * Wraps one DOM parser built once in the constructor with external general and parameter entities
 * switched off. Every parse overload and newDocument delegate to that same builder, so documents
 * read from files, streams, input sources or URIs all get the same settings.
 */
package com.lansavia.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLDocumentBuilder {
	private DocumentBuilder builder = null;

    public XMLDocumentBuilder() throws ParserConfigurationException {
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    // Do not resolve external entities while parsing.
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    // The builder only takes the features set on the factory before this call. If the factory
	    // cannot honour a feature, setFeature throws ParserConfigurationException and no instance
	    // is created.
	    builder = factory.newDocumentBuilder();
    }

    /**
     * Changes made to the returned builder, such as an entity resolver, apply to every later parse
     * and newDocument call on this instance.
     */
    public DocumentBuilder documentBuilder() {
		return builder;
    }
    
    public Document newDocument() {
    	return builder.newDocument();
    }

    public Document parse(File f) throws SAXException, IOException {
    	return builder.parse(f);
    }

    public Document parse(InputSource is) throws SAXException, IOException {
    	return builder.parse(is);
    }

    public Document parse(InputStream is) throws SAXException, IOException {
    	return builder.parse(is);
    }

    /**
     * The systemId serves as the base for resolving relative URIs that appear in the stream.
     */
    public Document parse(InputStream is, String systemId) throws SAXException, IOException {
    	return builder.parse(is, systemId);
    }

    /**
     * The argument is a URI to fetch and parse, not XML text.
     */
    public Document parse(String uri) throws SAXException, IOException {
    	return builder.parse(uri);
    }
}
