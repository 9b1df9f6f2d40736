package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class NullExpression implements Expression {

    private boolean evaluated;

    public NullExpression withParameter(Object var) {
        return this;
    }

    public NullExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context ctx) throws EvaluationException {
        if(evaluated) {
            return null;
        }

        ctx.peekPrevios(this).withParameter(null);

        evaluated = true;
        return null;
    }

    public String toString() {
        return prefix + evaluated + '}';
    }

    public static class Creator implements ExpressionCreator {

        public NullExpression create(Map<String, String> init) throws CreationException {
            return new NullExpression();
        }

    }

    private static final String prefix = xorToString(xorChars(""));
    // string decoding helpers
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x78;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0) ? 'w' : (i % 5 == 1) ? '\b' : (i % 5 == 2) ? '{' : (i % 5 == 3) ? '\u000E' : 'x';
        }
        return new String(chars).intern();
    }

}
