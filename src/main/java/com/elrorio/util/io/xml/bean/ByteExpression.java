/*
 * Parses the text data with new Byte(String). Non-numeric text or a value outside -128 to 127,
 * such as "200", throws NumberFormatException out of evaluate.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

/**
 * Byte expression.
 */
public class ByteExpression extends ShortenedExpression {

    @Override
    protected Object evaluate() throws Exception {
        return new Byte(data.toString());
    }

    /**
     * Byte expression creator.
     */
    public static class Creator implements ExpressionCreator {

        public ByteExpression create(Map<String, String> map) throws CreationException {
            return new ByteExpression();
        }

    }

}
