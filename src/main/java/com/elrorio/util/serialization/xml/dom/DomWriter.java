/*
 * Writes a DOM tree to a character stream as XML text. print(Document) writes the XML declaration
 * and doctype unless in canonical mode, then recurses from the document element. print(Node,
 * boolean) dispatches on node type and writes an element's closing tag after its children.
 * Canonical mode drops the declaration, doctype and comments, expands entity references, writes
 * CDATA as escaped text, and escapes line feeds. The escapeControls flag, set for XML 1.1
 * documents, writes control characters as numeric references.
 */
package com.elrorio.util.serialization.xml.dom;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DomWriter {

    protected final PrintWriter writer;
    protected final boolean canonical;
    /**
     * Used only in the XML declaration; the Writer constructor keeps this default.
     */
    private String encoding = "UTF-8";

    public DomWriter(OutputStream out, String encoding, boolean canonical) throws UnsupportedEncodingException {
        this(new PrintWriter(new OutputStreamWriter(out, encoding)), canonical);
        // Set after delegating, because the other constructor takes no encoding. An unknown name
        // makes OutputStreamWriter throw UnsupportedEncodingException before this line runs.
        this.encoding = encoding;
    }

    public DomWriter(Writer writer, boolean canonical) {
        // A PrintWriter is reused as given, and any other writer is wrapped in one. PrintWriter
        // reports I/O errors only through checkError, never by throwing.
        this.writer = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
        this.canonical = canonical;
    }

    public DomWriter print(Document doc) {
        // The version is read by reflection. A null result counts as XML 1.0, so both the
        // declaration and the escaping follow 1.0 rules.
        boolean is11 = "1.1".equals(getVersion(doc));
        // XML Declaration
        if (!canonical) {
            if (is11) {
                // xml 1.1
                writer.println("<?xml version=\"1.1\" encoding=\"" + encoding + "\"?>");
            } else {
                // xml 1.0
                writer.println("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
            }
            // The declaration is flushed at once, before any node is printed.
            writer.flush();
            //Doctype
            print(doc.getDoctype(), is11);
        }
        // Document Element
        return print(doc.getDocumentElement(), is11);
    }

    public DomWriter print(Node node, boolean escapeControls) {
        // A null node prints nothing, which lets callers pass optional nodes such as a missing
        // doctype.
        if (node == null) return this;
        short type = node.getNodeType();
        switch (type) {
            case Node.DOCUMENT_NODE: {
                // A Document goes through print(Document), which ignores the escapeControls
                // argument and decides from the document's own version.
                print((Document) node);
                break;
            }
            case Node.DOCUMENT_TYPE_NODE: {
                printDocumentTypeNode(node);
                break;
            }
            case Node.ELEMENT_NODE: {
                printElementNode(node, escapeControls);
                break;
            }
            case Node.ENTITY_REFERENCE_NODE: {
                printEntityReferenceNode(node, escapeControls);
                break;
            }
            case Node.CDATA_SECTION_NODE: {
                printSectionNode(node, escapeControls);
                break;
            }
            case Node.TEXT_NODE: {
                printTextNode(node, escapeControls);
                break;
            }
            case Node.PROCESSING_INSTRUCTION_NODE: {
                printProcessingInstructionNode(node);
                break;
            }
            case Node.COMMENT_NODE: {
                printCommentNode(node);
                break;
            }
        }
        // The closing tag is written here rather than in printElementNode, after all children. An
        // empty element therefore prints as <a></a>, never self-closed. Node types not listed
        // above print nothing.
        if (type == Node.ELEMENT_NODE) {
            writer.print("</");
            writer.print(node.getNodeName());
            writer.print('>');
            writer.flush();
        }
        return this;
    }

    public DomWriter flush() {
        writer.flush();
        return this;
    }

    public DomWriter close() {
        flush();
        writer.close();
        return this;
    }

    // private
    private void printDocumentTypeNode(Node node) {
        // Identifiers are quoted with single quotes. When a public id is present, the system id is
        // printed after it.
        DocumentType doctype = (DocumentType) node;
        writer.print("<!DOCTYPE ");
        writer.print(doctype.getName());
        String publicId = doctype.getPublicId();
        String systemId = doctype.getSystemId();
        if (publicId != null) {
            writer.print(" PUBLIC '");
            writer.print(publicId);
            writer.print("' '");
            writer.print(systemId);
            writer.print('\'');
        } else if (systemId != null) {
            writer.print(" SYSTEM '");
            writer.print(systemId);
            writer.print('\'');
        }
        // The internal subset is copied verbatim between brackets, with a line break after the
        // opening one.
        String internalSubset = doctype.getInternalSubset();
        if (internalSubset != null) {
            writer.println(" [");
            writer.print(internalSubset);
            writer.print(']');
        }
        writer.println('>');
    }

    private void printElementNode(Node node, boolean escapeControls) {
        writer.print('<');
        writer.print(node.getNodeName());
        // Attributes are written in name order whatever order the NamedNodeMap gives, so b="1"
        // a="2" comes out as a="2" b="1".
        Attr[] attrs = sortAttributes(node.getAttributes());
        for (int i = 0; i < attrs.length; ++i) {
            Attr attr = attrs[i];
            writer.print(' ');
            writer.print(attr.getNodeName());
            writer.print("=\"");
            // Values are escaped with attribute rules, so double quotes, tabs and line feeds
            // become references.
            printNormalized(attr.getNodeValue(), true, escapeControls);
            writer.print('"');
        }
        writer.print('>');
        // print children
        Node child = node.getFirstChild();
        while (child != null) {
            // Children are printed recursively with the same escapeControls flag.
            print(child, escapeControls);
            child = child.getNextSibling();
        }
    }

    private void printEntityReferenceNode(Node node, boolean escapeControls) {
        // In canonical mode the reference is replaced by its expanded children; otherwise it is
        // written back as &name;.
        if (canonical) {
            // print children
            Node child = node.getFirstChild();
            while (child != null) {
                print(child, escapeControls);
                child = child.getNextSibling();
            }
        } else {
            writer.print('&');
            writer.print(node.getNodeName());
            writer.print(';');
        }
    }

    private void printSectionNode(Node node, boolean escapeControls) {
        if (canonical) {
            // Canonical output escapes CDATA content as ordinary text. Otherwise the content is
            // copied unescaped between the CDATA markers.
            printNormalized(node.getNodeValue(), false, escapeControls);
        } else {
            writer.print("<![CDATA[");
            writer.print(node.getNodeValue());
            writer.print("]]>");
        }
    }

    private void printTextNode(Node node, boolean escapeControls) {
        printNormalized(node.getNodeValue(), false, escapeControls);
    }

    private void printProcessingInstructionNode(Node node) {
        writer.print("<?");
        writer.print(node.getNodeName());
        String data = node.getNodeValue();
        // A space separates the target from the data only when there is data.
        if (data != null && data.length() > 0) {
            writer.print(' ');
            writer.print(data);
        }
        writer.print("?>");
    }

    private void printCommentNode(Node node) {
        // Comments are left out entirely in canonical mode.
        if (!canonical) {
            writer.print("<!--");
            String comment = node.getNodeValue();
            if (comment != null && comment.length() > 0) {
                writer.print(comment);
            }
            writer.print("-->");
        }
    }

    private String getVersion(Document doc) {
        if (doc == null) return null;
        try {
            Class clazz = doc.getClass();
            // Reflection lets DOM implementations that lack getXmlVersion still work. The missing
            // method, or any failure in the call, yields null.
            Method gv = clazz.getMethod("getXmlVersion", new Class[0]);
            Object ver = gv.invoke(doc, new Object[0]);
            return (String) ver;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Selection sort by String.compareTo, so names go in UTF-16 code unit order: "id", "class",
     * "a" become "a", "class", "id". A null map gives an empty array.
     */
    private Attr[] sortAttributes(NamedNodeMap attrs) {

        int len = (attrs != null) ? attrs.getLength() : 0;
        Attr array[] = new Attr[len];
        for (int i = 0; i < len; i++) {
            array[i] = (Attr) attrs.item(i);
        }
        for (int i = 0; i < len - 1; i++) {
            String name = array[i].getNodeName();
            int index = i;
            for (int j = i + 1; j < len; j++) {
                String curName = array[j].getNodeName();
                if (curName.compareTo(name) < 0) {
                    name = curName;
                    index = j;
                }
            }
            if (index != i) {
                Attr temp = array[i];
                array[i] = array[index];
                array[index] = temp;
            }
        }

        return (array);

    }

    private void printNormalized(String s, boolean attribute, boolean escapeControls) {
        // A null value writes nothing, so for example an attribute with a null value prints as
        // name="".
        if (s == null) {
            return;
        }

        int len = s.length();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            printNormalized(ch, attribute, escapeControls);
        }
    }

    /**
     * Escapes one character for text or attribute content. The escapeControls flag adds references
     * for control characters.
     */
    private void printNormalized(char ch, boolean attribute, boolean escapeControls) {
        switch (ch) {
            case '&': {
                writer.print("&amp;");
                break;
            }
            case '<': {
                writer.print("&lt;");
                break;
            }
            case '>': {
                writer.print("&gt;");
                break;
            }
            case '"': {
                // Double quotes are escaped only inside attribute values, which this writer
                // encloses in double quotes.
                if (attribute) {
                    writer.print("&quot;");
                } else {
                    writer.print("\"");
                }
                break;
            }
            case 0x09: {
                // In attributes a tab becomes &#x9; so that attribute value normalization does not
                // turn it into a space; in text it is written as is.
                if (attribute) {
                    writer.print("&#x");
                    writer.print(Integer.toHexString(ch).toUpperCase());
                    writer.print(";");
                } else {
                    writer.print(ch);
                }
                break;
            }
            case 0x0D: {
                // A carriage return always becomes &#xD; so that a parser's line-end handling
                // cannot turn it into a line feed.
                writer.print("&#xD;");
                break;
            }
            case 0x0A: {
                // In canonical mode a line feed always becomes &#xA;. Otherwise it falls through
                // to the default case, where only attributes escape it.
                if (canonical) {
                    writer.print("&#xA;");
                    break;
                }
            }
            default: {
                // With escapeControls, C0 controls other than tab and line feed, 0x7F to 0x9F, and
                // U+2028 become uppercase hex references. For example, 0x1B prints as &#x1B; and
                // 0x85 as &#x85;.
                if (escapeControls && (ch >= 0x01 && ch <= 0x1f && ch != 0x09 && ch != 0x0a || ch >= 0x7F && ch <= 0x9F || ch == 0x2028)
                        || attribute && (ch == 0x09 || ch == 0x0a)) {
                    writer.print("&#x");
                    writer.print(Integer.toHexString(ch).toUpperCase());
                    writer.print(";");
                }  else {
                    writer.print(ch);
                }
            }
        }
    }
}
