/*
 * Turns SAX events into a tree of Expressions held on a Context stack. startElement has the
 * factory build an expression from the tag name and attributes and pushes it. characters feeds
 * text to the top of the stack, and endElement pops and evaluates it. The handler sits at the
 * bottom of the stack as the root expression, so the values that top-level elements pass upward
 * land in results, which callers read after parsing.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLBeanHandler<T> extends DefaultHandler implements Expression {

    private final ExpressionFactory expressionFactory;
    private final Context context;
    /**
     * Filled by withParameter, in the order top-level elements finish.
     */
    private final List<Object> results;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public XMLBeanHandler(ExpressionFactory expressionFactory) {
        Assert.notNull(expressionFactory);
        this.expressionFactory = expressionFactory;
        context = new Context();
        results = CollectionTools.newLinkedList();

        // the handler is the root expression and collects the results of top-level elements
        context.push(this);
    }

    public Expression withParameter(Object parameter) {
        results.add(parameter);
        return this;
    }

    public Expression withData(String data) {
        return this;
    }

    /**
     * The root never evaluates anything; endElement is never called for it because it is pushed
     * outside any element.
     */
    public Object evaluate(Context context) throws EvaluationException {
        return this;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            // The element is keyed by qName, so namespace prefixes are part of the name the
            // factory sees.
            Expression expression = expressionFactory.create(qName, SAXTools.attributes2Map(attributes));
            context.push(expression);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            // Evaluation happens at the closing tag, after all child elements have been evaluated
            // and their results delivered.
            context.pop().evaluate(context);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Whitespace between child elements is also delivered here, to whichever expression is on
        // top.
        context.peek().withData(new String(ch, start, length));
    }

    public List<Object> getResults() {
        // This is the live list, not a copy.
        return results;
    }

    @SuppressWarnings("unchecked")
    public <T> T getResult(int index) {
        return (T) results.get(index);
    }

    public String toString() {
        return STRINGS[0] + expressionFactory + STRINGS[2] + context + STRINGS[1] +
                results + STRINGS[3] + super.toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x75;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 87; break;
                case 1: key = 73; break;
                case 2: key = 3; break;
                case 3: key = 7; break;
                default: key = 117; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
