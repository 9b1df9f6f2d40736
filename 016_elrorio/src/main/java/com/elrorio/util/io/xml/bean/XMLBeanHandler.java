/*
 * Turns SAX events into expressions kept on a Context stack. Each start tag asks the
 * ExpressionFactory for an expression built from the tag name and its attributes and pushes it.
 * Text goes to the expression on top, and each end tag pops the top expression and evaluates it.
 * The handler pushes itself first and is itself an Expression, so values handed to it through
 * withParameter become results in the order they arrive. The context and results build up across
 * calls, so a second parse would add to the first.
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
    private final List<Object> results;

    public XMLBeanHandler(ExpressionFactory expressionFactory) {
        Assert.notNull(expressionFactory);

        this.expressionFactory = expressionFactory;
        context = new Context();
        results = CollectionTools.newLinkedList();

        // Sitting at the bottom of the stack, the handler is never popped for a well-formed
        // document, because each end tag pops only what its own start tag pushed.
        context.push(this);
    }

    /**
     * Collects values handed down from the outer expressions; getResults exposes them in arrival
     * order.
     */
    public Expression withParameter(Object parameter) {
        results.add(parameter);

        return this;
    }

    public Expression withData(String data) {
        return this;
    }

    /**
     * Returns itself and does no work, so the bottom of the stack stays inert.
     */
    public Object evaluate(Context context) throws Expression$EvaluationException {
        return this;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            // Any failure is rethrown as a SAXException, which stops the parse.
            Expression expression = expressionFactory.create(qName, SAXTools.attributes2Map(attributes));

            context.push(expression);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            // The expression is popped before it is evaluated, so during evaluation it is no
            // longer on top of the stack.
            context.pop().evaluate(context);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // This may run several times for one text node, and whitespace between tags goes to
        // whatever is on top, including the handler, which ignores it.
        context.peek().withData(new String(ch, start, length));
    }

    public List<Object> getResults() {
        return results;
    }

    public <T> T getResult(int idx) {
        // Unchecked cast: a wrong type surfaces as ClassCastException at the caller, and an index
        // past the collected results throws IndexOutOfBoundsException.
        return (T)results.get(idx);
    }

    @Override
    public String toString() {
        return strings[1] + expressionFactory + strings[3] + context + strings[2] + results + strings[0] + super.toString();
    }

    private static final String strings[] = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    // XOR-decodes the entries of the string table
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
