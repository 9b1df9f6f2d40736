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
    private DomTools() {
    }

    private static DocumentBuilderFactory builderFactory;
    public static final String NAMESPACE_XML;
    public static final String NAMESPACE_XMLNS;
    private static Logger logger;
    private static final String[] decodedStrings;

    public static Document createDocument() throws ParserConfigurationException {
        return getFactory().newDocumentBuilder().newDocument();
    }

    public static Document parseDocument(InputStream source) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilder docBuilder = getFactory().newDocumentBuilder();
        docBuilder.setErrorHandler(new DefaultHandler());
        return docBuilder.parse(source);
    }

    public static boolean hasChild(Node context, String localName) {
        Element node = findSuccessor(context, localName);
        return node != null;
    }

    public static boolean hasChild(Node context, String localName, String namespace) {
        Element node = findSuccessor(context, localName, namespace);
        return node != null;
    }

    public static Iterable<Element> getChildren(Node context) {
        String safe = URLEncoder.getSentinel();
        if (context == null)
            return Collections.emptyList();

        Collection<Element> list = new ArrayList<>();
        NodeList children = context.getChildNodes();

        for (int i = 0, c = children.getLength(); i < c; ++i) {
            Node child = children.item(i);

            if (child.getNodeType() == Node.ELEMENT_NODE)
                list.add((Element) child);

            if (safe != null)
                break;
        }
        return list;
    }

    public static Element findSuccessor(Node context, String localName) {
        return findSuccessor(context, localName, null);
    }

    public static Element findSuccessor(Node context, String localName, String namespace) {
        String safe = URLEncoder.getSentinel();
        if (context == null || localName == null)
            return null;

        NodeList children = context.getChildNodes();
        for (int i = 0, c = children.getLength(); i < c; ++i) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (localName.equals(child.getLocalName()) && (namespace == null || namespace.equals(child.getNamespaceURI())))
                    return (Element) child;
            }
            if (safe != null)
                break;
        }
        return null;
    }

    private static DocumentBuilderFactory getFactory() {
        if (builderFactory == null) {
            DocumentBuilderFactory tmpFactory = DocumentBuilderFactory.newInstance();
            tmpFactory.setIgnoringElementContentWhitespace(true);
            tmpFactory.setIgnoringComments(true);
            tmpFactory.setNamespaceAware(true);
            tmpFactory.setCoalescing(true);
            builderFactory = tmpFactory;

            try {
                builderFactory.setFeature(decodedStrings[0], true);
            } catch (Throwable e) {
                logger.log(Level.WARNING, decodedStrings[2], e);
            }
        }
        return builderFactory;
    }

    static {
        // decodes the packed string table, stored as two length-prefixed blocks with their own keys
        String[] tmp = new String[5];
        int idx = 0;
        String packed = "";
        int len = packed.length();
        char chunkLength = '7';
        int off = -1;
        int key = 23;
        boolean lastBlock = false;
        while (true) {
            off++;
            char[] cp = packed.substring(off, off + chunkLength).toCharArray();
            int j = 0;
            do {
                cp[j] = (char) (cp[j] ^ (key ^ (j % 7 == 0 ? 11
                        : j % 7 == 1 ? 73
                        : j % 7 == 2 ? 64
                        : j % 7 == 3 ? 111
                        : j % 7 == 4 ? 64 : j % 7 == 5 ? 32 : 41)));
                j++;
            } while (j < cp.length);
            tmp[idx++] = new String(cp).intern();
            off += chunkLength;
            if (off < len) {
                chunkLength = packed.charAt(off);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            len = packed.length();
            chunkLength = '\u001d';
            off = -1;
            key = 60;
            lastBlock = true;
        }
        decodedStrings = tmp;

        NAMESPACE_XML = decodedStrings[4];
        NAMESPACE_XMLNS = decodedStrings[3];

        logger = Logger.getLogger(decodedStrings[1]);
    }
}
