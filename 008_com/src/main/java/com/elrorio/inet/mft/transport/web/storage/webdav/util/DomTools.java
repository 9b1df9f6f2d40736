package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DomTools {

    public static final String NAMESPACE_XMLNS = decodeString(toCharBuffer(""));
    public static final String NAMESPACE_XML = decodeString(toCharBuffer(""));
    private static final String[] encodedStrings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    private static Logger logger = Logger.getLogger(decodeString(toCharBuffer("")));

    public static Document createDocument() throws ParserConfigurationException {
        return getFactory().newDocumentBuilder().newDocument();
    }

    public static Document parseDocument(InputStream input)
            throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilder builder = getFactory().newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        return builder.parse(input);
    }

    public static boolean hasChild(Node parent, String localName) {
        return findSuccessor(parent, localName) != null;
    }

    public static boolean hasChild(Node parent, String localName, String namespace) {
        return findSuccessor(parent, localName, namespace) != null;
    }

    public static Iterable<Element> getChildren(Node parent) {
        if (parent == null) {
            return Collections.emptyList();
        }

        Collection<Element> children = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0, len = nodes.getLength(); i < len; i++) {
            Node child = nodes.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                children.add((Element) child);
            }
        }

        return children;
    }

    public static Element findSuccessor(Node parent, String localName) {
        return findSuccessor(parent, localName, null);
    }

    public static Element findSuccessor(Node parent, String localName, String namespace) {
        if (parent == null || localName == null) {
            return null;
        }

        NodeList nodes = parent.getChildNodes();
        for (int i = 0, len = nodes.getLength(); i < len; i++) {
            Node child = nodes.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && localName.equals(child.getLocalName()) && (namespace == null || namespace.equals(child.getNamespaceURI()))) {
                return (Element) child;
            }
        }

        return null;
    }

    private static DocumentBuilderFactory builderFactory;

    private static DocumentBuilderFactory getFactory() {
        if (builderFactory == null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringElementContentWhitespace(true);
            factory.setIgnoringComments(true);
            factory.setNamespaceAware(true);
            factory.setCoalescing(true);
            builderFactory = factory;
            try {
                builderFactory.setFeature(encodedStrings[0], true);
            } catch (Throwable throwable) {
                logger.log(Level.WARNING, encodedStrings[1], throwable);
            }
        }
        return builderFactory;
    }

    private DomTools() {
    }

    private static char[] toCharBuffer(String string) {
        char[] charBuffer = string.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= 105;
        }
        return charBuffer;
    }

    private static String decodeString(char[] buffer) {
        for (int index = 0, length = buffer.length; length > index; index++) {
            char key = 0;
            switch (index % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 105;
                    break;
            }
            buffer[index] ^= key;
        }
        return new String(buffer).intern();
    }


}
