package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds expressions from elements and collects their results.
 *
 */
public class XMLBeanHandler<T> extends DefaultHandler implements Expression {

    private final ExpressionFactory expressionFactory;
    private final Context context;
    private final List<Object> results;

    /**
     * Constructs new XMLBeanHandler
     *
     * @param expressionFactory ExpressionFactory
     */
    public XMLBeanHandler(ExpressionFactory expressionFactory) {
        Assert.notNull(expressionFactory);
        this.expressionFactory = expressionFactory;

        this.context = new Context();
        this.results = CollectionTools.newLinkedList();
        this.context.push(this);
    }

    /**
     * Adds supplied value to results.
     *
     * @see #getResults
     * @see #getResult
     */
    public Expression withParameter(Object param) {
        results.add(param);
        return this;
    }

    /**
     * Does nothing.
     *
     * @see #withParameter(Object)
     */
    public Expression withData(String characters) {
        return this;
    }

    /**
     * Returns this handler.
     *
     * @see #withParameter(Object)
     */
    public Object evaluate(Context context) throws EvaluationException {
        return this;
    }

    /**
     * Called at the start of every element.
     *
     * @param uri        uri
     * @param localName  local name
     * @param qName      qualified name
     * @param attributes attributes
     * @throws org.xml.sax.SAXException wrapping any exception
     *                                  encountered during processing
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            Expression expression = expressionFactory.create(qName, SAXTools.attributes2Map(attributes));
            context.push(expression);

        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Called at the end of every element.
     *
     * @param uri       uri
     * @param localName local name
     * @param qName     qualified name
     * @throws org.xml.sax.SAXException wrapping any exception
     *                                  encountered during processing
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            context.pop().evaluate(context);

        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Called for parsed characters.
     *
     * @param chars characters
     * @param start start
     * @param len   len
     * @throws org.xml.sax.SAXException wrapping any exception
     *                                  encountered during processing
     */
    public void characters(char[] chars, int start, int len) throws SAXException {
        context.peek().withData(new String(chars, start, len));
    }

    /**
     * Returns evaluated results.
     *
     * @return results
     */
    public List<Object> getResults() {
        return results;
    }

    /**
     * Returns the result at the specified position.
     *
     * @param position position of the result
     * @param <T>      return type
     * @return result
     */
    public <T>T getResult(int position) {
        return (T) results.get(position);
    }

    public String toString() {
        return literals[0] + expressionFactory
                + literals[2] + context
                + literals[3] + results
                + literals[1] + super.toString();
    }

    private static char[] unmaskChars(String txt) {
        char[] ret = txt.toCharArray();
        if (ret.length < 2) ret[0] ^= 46;
        return ret;
    }

    private static String unmaskString(char[] chars) {
        for (int j = 0, m = chars.length; j < m; j++) {
            switch (j % 5) {
                default:
                    chars[j] ^= 46;
                    break;
                case 0:
                    chars[j] ^= 111;
                    break;
                case 1:
                    chars[j] ^= 41;
                    break;
                case 2:
                    chars[j] ^= 26;
                    break;
                case 3:
                    chars[j] ^= 45;
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static final String[] literals = {unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars(""))
    };
}
