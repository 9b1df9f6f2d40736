/*
 * Holds the state expressions share during evaluation. A stack tracks the open expressions, and a
 * map holds objects registered under ids. Expressions find their parent with peekPrevios and pass
 * values to it; ArrayExpression records its result with put, and later code can read it back with
 * get. The caller must pair push and pop, and pop or peek on an empty stack throws
 * EmptyStackException.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.Map;
import java.util.Stack;

public class Context {

    /**
     * Index 0 is the bottom, the first expression pushed.
     */
    private final Stack<Expression> expressions = new Stack<Expression>();
    /**
     * A later put under the same id replaces the earlier value.
     */
    private final Map<String, Object> references = CollectionTools.newMap();
    private static final String strings[] = {decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor(""))};

    public Context() {
    }

    public Context push(Expression expression) {
        expressions.push(expression);
        return this;
    }

    public Expression pop() {
        return (Expression)expressions.pop();
    }

    public Expression peek() {
        return (Expression)expressions.peek();
    }

    /**
     * Scans from the bottom, comparing by identity, and returns the element one position below the
     * match. For example, with stack [A, B, C], peekPrevios(C) returns B. If the expression is not
     * on the stack, the top is returned. A match at index 0 makes get(-1) throw
     * ArrayIndexOutOfBoundsException.
     */
    public Expression peekPrevios(Expression expression) {
        boolean k = ShortenedExpression.prependIndex;
        int i = 0;
        for (int l = expressions.size(); i < l;) {
            if(expression == expressions.get(i))
                return (Expression)expressions.get(i - 1);
			if(k)
				break;
			i++;
        }
        return peek();
    }

    public Context put(String id, Object value) {
        references.put(id, value);
        return this;
    }

    public Object get(String id) {
        // Returns null both for an unknown id and for an id stored with null.
        return references.get(id);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings[0]).append(expressions).append(strings[1]).append(references).append('}').toString();
    }

    private static char[] toCharArrayXor(String text) {
        char data[] = text.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x25;
        return data;
    }

    // XOR-decodes an embedded string.
    private static String decodeXor(char data[]) {
        // XORs each char in place with one of five keys picked by index modulo 5, then interns the
        // result.
        int i = 0;
        for (int l = data.length; i < l; ++i)

            switch (i % 5) {
                case 0:
                    data[i] ^= 0x11;
                    break;

                case 1: // '\001'
                    data[i] ^= 0x52;
                    break;

                case 2: // '\002'
                    data[i] ^= 0x1a;
                    break;

                case 3: // '\003'
                    data[i] ^= 0x37;
                    break;
                case 4: // '\004'

                    data[i] ^= 0x25;

                    break;
            }

        return new String(data).intern();
    }

}
