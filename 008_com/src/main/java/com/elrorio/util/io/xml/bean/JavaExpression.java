package com.elrorio.util.io.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.List;
import java.util.Map;

public class JavaExpression implements Expression {

    private final List<Object> objects;

    private boolean evaluated;

    public JavaExpression() {
        this.objects = CollectionTools.newLinkedList();
    }

    public JavaExpression withParameter(Object var) {
        objects.add(var);
        return this;
    }

    public JavaExpression withData(String data) {
        return this;
    }

    /**
     * Passes the collected objects as parameters to the enclosing expression and returns them.
     */
    public Object evaluate(Context ctx) throws EvaluationException {
        if(evaluated) {
            return objects;
        }

        Expression parent = ctx.peekPrevios(this);
        for(Object o : objects) {
            parent.withParameter(o);
            if(ShortenedExpression.enabled) break;
        }

        evaluated = true;
        return objects;
    }

    public String toString() {
        return prefix + objects + '}';
    }

    public static class Creator implements ExpressionCreator {

        public JavaExpression create(Map<String, String> init) throws CreationException {
            return new JavaExpression();
        }

    }

    private static final String prefix = xorToString(xorChars(""));
    // string decoding helpers
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x24;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0) ? 't' : (i % 5 == 1) ? '\u000F' : (i % 5 == 2) ? '2' : (i % 5 == 3) ? '\"' : '$';
        }
        return new String(chars).intern();
    }

}
