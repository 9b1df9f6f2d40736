package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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

    private static Logger logger;

    private static DocumentBuilderFactory builderFactory;

    public static Document createDocument() throws ParserConfigurationException {
        return getFactory().newDocumentBuilder().newDocument();
    }

    public static Document parseDocument(InputStream s) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilder builder = getFactory().newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        return builder.parse(s);
    }

    public static boolean hasChild(Node node, String name) {
        return findSuccessor(node, name) != null;
    }

    public static boolean hasChild(Node node, String name, String namespace) {
        return findSuccessor(node, name, namespace) != null;
    }

    public static Iterable<Element> getChildren(Node node) {
        URLEncoder.getEncodingScope();


        if (node == null) {
            return Collections.emptyList();
        }
        ArrayList childList = new ArrayList();
        NodeList nodeList = node.getChildNodes();
            int c, len;
            for (c = 0, len = nodeList.getLength(); c < len; ){
            Node readNode = nodeList.item(c);

            if (readNode.getNodeType() == 1) {
                childList.add((Element) readNode);
            }
                c++;
                if(URLEncoder.getEncodingScope()!=null){
                    break;
                }
        }
        return childList;
    }

    public static Element findSuccessor(Node node, String name) {
        return findSuccessor(node, name, null);
    }

    public static Element findSuccessor(Node node, String name, String namespace) {
        URLEncoder.getEncodingScope();
        if ((node == null) || (name == null)) {
            return null;
        }
        NodeList nodeList = node.getChildNodes();
        int c = 0; for (int len = nodeList.getLength(); c < len; ) {


            Node readNode = nodeList.item(c);

            if ((readNode.getNodeType() == 1) && (name.equals(readNode.getLocalName())) && ((namespace == null || namespace.equals(readNode.getNamespaceURI())))) {
                return (Element) readNode;
            }
            c++;
            if(URLEncoder.getEncodingScope()!=null){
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

            builderFactory = factory;

            try {
                builderFactory.setFeature(domStrings[0], true);
                // Keep external entities from being resolved
                builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Throwable e) {
                logger.log(Level.WARNING, domStrings[3], e);
            }
        }
        return builderFactory;
    }

    private DomTools() {
        // NOP
    }

    private static final String[] domStrings;

    static {
        // Decodes the string table from two encoded blobs
        String[] decoded = new String[5];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '7';
        int pos = -1;
        int key = 2;
        boolean lastBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int h = 0;
            do {
                int mask;
                switch (h % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[h] = (char) (chars[h] ^ (key ^ mask));
                h++;
            } while (h < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = '\'';
            pos = -1;
            key = 10;
            lastBlob = true;
        }
        domStrings = decoded;
        NAMESPACE_XML = domStrings[4];
        NAMESPACE_XMLNS = domStrings[2];
        logger = Logger.getLogger(domStrings[1]);
    }
}
