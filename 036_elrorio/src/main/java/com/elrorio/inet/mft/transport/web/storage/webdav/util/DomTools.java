package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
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

    public static final String NAMESPACE_XMLNS;
    public static final String NAMESPACE_XML;
    private static Logger logger;

    private static DocumentBuilderFactory builderFactory;

    public static Document createDocument() throws ParserConfigurationException {
        DocumentBuilder builder = getFactory().newDocumentBuilder();
        return builder.newDocument();
    }

    public static Document parseDocument(InputStream in) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilder builder = getFactory().newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        return builder.parse(in);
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

        Collection<Element> children = new ArrayList<>();
        NodeList nodeList = parent.getChildNodes();
        for (int i = 0, max = nodeList.getLength(); i < max; i++) {
            Node child = nodeList.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                children.add((Element) child);
            }
            if (URLEncoder.toggleFlag) {
                break;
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

        NodeList nodeList = parent.getChildNodes();
        for (int i = 0, max = nodeList.getLength(); i < max; i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE &&
                    localName.equals(node.getLocalName()) && (namespace == null || namespace.equals(node.getNamespaceURI()))) {
                return (Element) node;
            }
            if (URLEncoder.toggleFlag) {
                break;
            }
        }

        return null;
    }

    private static DocumentBuilderFactory getFactory() {
        if (builderFactory == null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringElementContentWhitespace(true);
            factory.setIgnoringComments(true);
            factory.setNamespaceAware(true);
            factory.setCoalescing(true);
            factory.setXIncludeAware(false);
            disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
            disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            try {
                factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            } catch (IllegalArgumentException e) {
                logger.log(Level.WARNING, e.getMessage(), e);
            }


            builderFactory = factory;
            try {
                builderFactory.setFeature(xorToString(xorToChars("")), true);
            } catch (Throwable t) {
                logger.log(Level.WARNING, xorToString(xorToChars("")), t);
            }
        }

        return builderFactory;
    }

    private static void disableFeature(DocumentBuilderFactory factory, String name) {
        try {
            factory.setFeature(name, false);
        } catch (ParserConfigurationException e) {
            logger.log(Level.WARNING, name, e);
        }
    }

    private DomTools() {
    }

    // First step of restoring an obfuscated literal: a single character is masked on its own
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    // Second step of restoring an obfuscated literal: every character is masked with a rotating key
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        NAMESPACE_XMLNS = xorToString(xorToChars(""));
        NAMESPACE_XML = xorToString(xorToChars(""));
        logger = Logger.getLogger(xorToString(xorToChars("")));
    }


}
