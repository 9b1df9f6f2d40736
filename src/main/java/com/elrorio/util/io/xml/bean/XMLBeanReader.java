/*
 * Reads one object from an XML stream. It runs a SAX parse with a fresh XMLBeanHandler built on
 * the configured ExpressionFactory and returns the first value that handler collected. A new
 * parser factory, parser and handler are created for every call, so no parse state carries over
 * between reads.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class XMLBeanReader<T> implements DataReader<T> {

    private final ExpressionFactory expressionFactory;

    public XMLBeanReader(ExpressionFactory expressionFactory) {
        Assert.notNull(expressionFactory);

        this.expressionFactory = expressionFactory;
    }

    public T read(InputStream input) throws IOException {
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // external entities and external DTDs are not resolved
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser saxParser = parserFactory.newSAXParser();
            XMLBeanHandler<?> handler = new XMLBeanHandler<T>(expressionFactory);

            saxParser.parse(input, handler);

            // Only the first collected result is returned, and any later top-level values are
            // dropped. An empty result list throws, and that is wrapped below.
            return (T)handler.getResult(0);
        } catch (Exception e) {
            // Every failure, including parser configuration, SAX errors and a failed cast or
            // lookup, reaches the caller as an IOException.
            throw IOTools.ioException(e);
        }
    }

}
