/*
 * Takes the first character of the text data as a Character and ignores the rest, so "abc" gives
 * 'a'. Empty text makes charAt throw StringIndexOutOfBoundsException.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

/**
 * Character expression.
 */
public class CharacterExpression extends ShortenedExpression {

    @Override
    protected Object evaluate() throws Exception {
        return data.toString().charAt(0);
    }

    /**
     * Character expression creator.
     */
    public static class Creator implements ExpressionCreator {

        public CharacterExpression create(Map<String, String> map) throws CreationException {
            return new CharacterExpression();
        }

    }

}
