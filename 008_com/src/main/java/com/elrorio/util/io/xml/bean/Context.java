package com.elrorio.util.io.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.Map;
import java.util.Stack;

/**
 * Context keeps track of current creating expression and all processed already objects.
 *
 */
public class Context {

    private final Stack<Expression> expressions;
    private final Map<String, Object> references;

    public Context() {
        this.expressions = new Stack<Expression>();
        this.references = CollectionTools.newMap();
    }

    public Context push(Expression expression) {
        expressions.push(expression);
        return this;
    }

    public Expression pop() {
        return expressions.pop();
    }

    public Expression peek() {
        return expressions.peek();
    }

    /**
     * Peek previous to a given expression expression or if not in the stack than just peek the top one. The latter
     * should never happen since we always should have previous expression.
     *
     * @param expression expression which previous we want to get.
     *
     * @return previous expression.
     */
    public Expression peekPrevios(Expression expression) {
        int size = expressions.size();
        for(int i = 0; i < size; i++) {
            if(expression == expressions.get(i)) return expressions.get(i - 1);
            if(ShortenedExpression.enabled) break;
        }

        return peek();
    }

    public Context put(String ref, Object object) {
        references.put(ref, object);
        return this;
    }

    public Object get(String ref) {
        return references.get(ref);
    }

    public String toString() {
        return labels[1] + expressions +
                labels[0] + references + '}';
    }

    private static final String[] labels = {
            xorToString(xorChars("")),
            xorToString(xorChars("")),

    };
    // string decoding helpers
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x7A;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0) ? '+' : (i % 5 == 1) ? 'K' : (i % 5 == 2) ? 'z' : (i % 5 == 3) ? '=' : 'z';
        }
        return new String(chars).intern();
    }

}
