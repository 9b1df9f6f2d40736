/*
 * Drives bean construction from a SAX parse by keeping a stack of expressions in a Context. Each
 * start tag creates an expression from the tag name and attributes and pushes it, text goes to the
 * top expression, and each end tag pops and evaluates the top expression. The handler itself sits
 * at the bottom of the stack as an Expression, so values from top-level elements reach it through
 * withParameter and collect in results. The results are complete only after the parse ends.
 */
package com.elrorio.util.serialization.xml.bean;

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
    // String constants are stored XOR-encoded and decoded on class initialization
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public XMLBeanHandler(ExpressionFactory expressionFactory) {
        Assert.notNull(expressionFactory);
        this.expressionFactory = expressionFactory;
        // A fresh Context per handler keeps ids and the stack private to one parse. Pushing this
        // first gives top-level elements an entry beneath them.
        this.context = new Context();
        this.results = CollectionTools.newLinkedList();
        context.push(this);
    }

    /**
     * Receives the results of top-level expressions in document order.
     */
    public Expression withParameter(Object parameter) {
        results.add(parameter);
        return this;
    }

    public Expression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        return this;
    }

    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        try {
            // The qualified name selects the kind of expression. Creation errors are wrapped in
            // SAXException, which stops the parse.
            Expression expression = expressionFactory.create(name, SAXTools.attributes2Map(attributes));
            context.push(expression);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void endElement(String uri, String localName, String name) throws SAXException {
        try {
            // Because nested elements close first, they have already added their parameters to
            // this expression by the time it is popped and evaluated.
            context.pop().evaluate(context);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Whitespace between elements also arrives here and goes to whatever is on top, including
        // the handler, whose withData ignores it.
        context.peek().withData(new String(ch, start, length));
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Object> getResults() {
        return results;
    }

    /**
     * The cast is unchecked, so a wrong type shows up as ClassCastException where the caller uses
     * the value.
     */
    public <T> T getResult(int index) {
        return (T) results.get(index);
    }

    public String toString() {
        return STRINGS[1]+expressionFactory+
            STRINGS[0]+context+
            STRINGS[3]+results+
            STRINGS[2]+super.toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
