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

    public XMLBeanHandler(ExpressionFactory expressionFactory) {
        Assert.notNull(expressionFactory);

        this.expressionFactory = expressionFactory;
        context = new Context();
        results = CollectionTools.newLinkedList();
        context.push(this);
    }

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

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            Expression expression = expressionFactory.create(qName, SAXTools.attributes2Map(attributes));
            context.push(expression);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            context.pop().evaluate(context);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        context.peek().withData(new String(ch, start, length));
    }

    public List<Object> getResults() {
        return results;
    }

    public <T> T getResult(int index) {
        return (T) results.get(index);
    }

    @Override
    public String toString() {
        return handlerStrings[0] + expressionFactory + handlerStrings[3] + context + handlerStrings[2] + results + handlerStrings[1] + super
            .toString();
    }

    private static final String[] handlerStrings = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
            };

    private static char[] prepare(String s) {
        char[] toe = s.toCharArray();
        if (toe.length < 2)
            toe[0] ^= '\u0019';
        return toe;
    }

    private static String decode(char[] data) {
        char[] _d = data;
        for (int i = 0, l = _d.length; i < l; i++) {
            _d[i] ^= (i % 5) == 0 ? '=' : (i % 5) == 1 ? '\t' : (i % 5) == 2 ? '\u0001' : (i % 5) == 3 ? '\n' : '\u0019';
        }
        return new String(_d).intern();
    }

}
