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

    public static final String NAMESPACE_XML;
    public static final String NAMESPACE_XMLNS;

    private static final String[] stringTable;
    private static Logger logger;

    private static DocumentBuilderFactory builderFactory;

    public static Document createDocument() throws ParserConfigurationException {
        DocumentBuilder builder = getFactory().newDocumentBuilder();
        return builder.newDocument();
    }

    public static Document parseDocument(InputStream inputStream) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilder builder = getFactory().newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        return builder.parse(inputStream);
    }

    public static boolean hasChild(Node element, String localName) {
        return findSuccessor(element, localName) != null;
    }

    public static boolean hasChild(Node element, String localName, String namespace) {
        return findSuccessor(element, localName, namespace) != null;
    }

    public static Iterable<Element> getChildren(Node element) {
        if (element == null) return Collections.emptyList();

        Collection<Element> children = new ArrayList<Element>();
        NodeList childNodes = element.getChildNodes();
        for (int i = 0, length = childNodes.getLength() ; i < length ; ++i) {
            Node o = childNodes.item(i);
            if (o.getNodeType() == Node.ELEMENT_NODE) children.add((Element) o);
        }
        return children;
    }

    public static Element findSuccessor(Node element, String localName) {
        return findSuccessor(element, localName, null);
    }

    public static Element findSuccessor(Node element, String localName, String namespace) {
        if (element != null && localName != null) {
            NodeList childNodes = element.getChildNodes();
            for (int i = 0, length = childNodes.getLength() ; i < length ; ++i) {
                Node o = childNodes.item(i);
                if (o.getNodeType() == Node.ELEMENT_NODE && localName.equals(o.getLocalName()) &&
                    (namespace == null || namespace.equals(o.getNamespaceURI())))
                    return (Element) o;

            }
        }
        return null;
    }

    private static DocumentBuilderFactory getFactory() {
        if (builderFactory == null) {
            builderFactory = DocumentBuilderFactory.newInstance();
            builderFactory.setIgnoringElementContentWhitespace(true);
            builderFactory.setIgnoringComments(true);
            builderFactory.setNamespaceAware(true);
            builderFactory.setCoalescing(true);
            try {
                builderFactory.setFeature(stringTable[2], true);
            }
            catch (Throwable err) {
                logger.log(Level.WARNING, stringTable[3], err);
            }
        }
        return builderFactory;
    }

    private DomTools() { }

    static {
        String[] strings = new String[5];
        int count = 0;
        // Two packed sources, each a sequence of length-prefixed encrypted chunks
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\'';
        int index = -1;
        boolean secondSource = false;

        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 33;
                    break;
                case 4:
                    key = 1;
                    break;
                case 5:
                    key = 107;
                    break;
                default:
                    key = 27;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (15 ^ key));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();

            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondSource) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\'';
            index = -1;
            secondSource = true;
        }

        stringTable = strings;
        NAMESPACE_XMLNS = stringTable[1];
        NAMESPACE_XML = stringTable[4];
        logger = Logger.getLogger(stringTable[0]);
    }
}
