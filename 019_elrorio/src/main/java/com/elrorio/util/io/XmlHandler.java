/*
 * A SAX handler that turns each parsed element into a Node through ExpressionFactory and keeps
 * these nodes on a ScriptContext stack. startElement pushes the node for the element, character
 * data goes to the node on top, and endElement pops that node and evaluates it against the same
 * context. The handler pushes itself first, so it sits below every element node, and it collects
 * any values given to addArgument as its children.
 */
package com.elrorio.util.io;

import com.elrorio.util.io.xml.bean.Expression.EvaluationException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler<T> extends DefaultHandler implements Node {

    private final ScriptContext context;
    private final List<Object> children;
    private static final String[] STRINGS;

    // The string table is stored encoded and decoded once at class load.
    static {
        String[] table = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Parts lie back to back. The first part has this fixed length, and after each part the
        // next char gives the length of the following part. The loop stops once the position
        // reaches the end of the data.
        char partLength = '\u0018';
        int position = -1;
        while (true) {
            position++;
            table[count++] = decode(data.substring(position, position + partLength));
            if ((position += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(position);
        }
        STRINGS = table;
    }

    private static String decode(String part) {
        char[] chars = part.toCharArray();
        int position = 0;
        do {
            int mask;
            // The mask repeats every seven character positions, and each char is XORed with 93
            // combined with that mask. intern makes equal decoded strings share one instance.
            switch (position % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (93 ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public static Map<String, String> toMap(Attributes attributes) {
        Map<String, String> result = new HashMap<String, String>();
        for (int i = 0, length = attributes.getLength(); i < length; i++) {
            // Keys are qualified names. If a name repeats, put keeps the later value.
            result.put(attributes.getQName(i), attributes.getValue(i));
        }
        return result;
    }

    public XmlHandler(ClassResolver resolver) {
        this.context = new ScriptContext(resolver);
        this.children = new LinkedList<Object>();
        this.context.push(this);
    }

    @Override
    public Node addArgument(Object argument) {
        children.add(argument);
        return this;
    }

    @Override
    public Node withLookup(String lookup) {
        return this;
    }

    @Override
    public Object evaluate(ScriptContext ctx) throws EvaluationException {
        return this;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            // Any failure while building the node, including one from the factory, is wrapped in
            // SAXException, which these callbacks may throw, so parsing stops.
            Node node = ExpressionFactory.expressionFor(qName, toMap(attributes));
            context.push(node);
        } catch (Exception exception) {
            throw new SAXException(exception);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            // Elements close in the reverse order they opened, so the popped node is the one
            // pushed by the matching startElement.
            context.pop().evaluate(context);
        } catch (Exception exception) {
            throw new SAXException(exception);
        }
    }

    @Override
    public void characters(char[] chars, int start, int end) throws SAXException {
        // new String takes its third argument as a count of characters. SAX may split one text run
        // into several calls, and each call reaches withLookup separately.
        context.peek().withLookup(new String(chars, start, end));
    }

    public List<Object> getChildren() {
        return children;
    }

    public <T> T getChild(int index) {
        return (T) children.get(index);
    }
    
    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[0]).append(context).append(STRINGS[2]).append(children).append(STRINGS[1]).append(super.toString()).toString();
    }
}
