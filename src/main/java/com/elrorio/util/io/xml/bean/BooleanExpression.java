/*
 * Turns the element's text data into a Boolean with Boolean.valueOf, which gives true only for
 * "true" in any letter case and false for anything else.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class BooleanExpression extends ShortenedExpression {

    @Override
    protected Object evaluate() throws Exception {
        return Boolean.valueOf(data.toString());
    }

    public static class Creator implements ExpressionCreator {

        public BooleanExpression create(Map<String, String> map) throws CreationException {
            return new BooleanExpression();
        }

    }

}
