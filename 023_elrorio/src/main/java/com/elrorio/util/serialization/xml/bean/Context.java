/*
 * Holds the working state of one bean-reading pass. It keeps a stack of open expressions,
 * innermost on top, and a map of results saved under string ids. Expressions are pushed as they
 * open and popped when finished. During evaluation, an expression calls peekPrevios to find the
 * one that encloses it and passes its value there as a parameter. It can also record its result
 * with put so that get can return it later by id.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.Map;
import java.util.Stack;

public class Context {

    /**
     * Stack indexes from the bottom: get(0) is the first expression pushed, so get(i - 1) is the
     * one pushed just before index i.
     */
    private final Stack<Expression> expressions = new Stack<Expression>();
    /**
     * A second put with the same id overwrites the first. get returns null both for an unknown id
     * and for a stored null value.
     */
    private final Map<String, Object> references = CollectionTools.newMap();

    public Context push(Expression expression) {
        expressions.push(expression);
        return this;
    }

    /**
     * Popping or peeking an empty stack throws EmptyStackException.
     */
    public Expression pop() {
        return expressions.pop();
    }

    public Expression peek() {
        return expressions.peek();
    }

    // Returns the expression just below the given one on the stack, or the top if it is not found.
    public Expression peekPrevios(Expression expression) {
        for (int i = 0, expressionsSize = expressions.size(); i < expressionsSize; i++) {
            // The comparison is by identity, so a different expression that is merely equal does
            // not match.
            if (expression == expressions.get(i)) {
                return expressions.get(i - 1);
            }
            if (ShortenedExpression.prependIndex) {
                break;
            }
        }
        // Reached when no entry matched, in which case the current top is returned.
        return peek();
    }

    public Context put(String id, Object result) {
        references.put(id, result);
        return this;
    }

    public Object get(String id) {
        return references.get(id);
    }

    @Override
    public String toString() {
        return lookupStrings[1] + expressions + lookupStrings[0] + references + '}';
    }
    private static final String[] lookupStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] asCharArray = str.toCharArray();
        if (asCharArray.length < 2) {
            asCharArray[0] ^= '{';
        }
        return asCharArray;
    }

    // XOR-decodes an embedded string constant.
    private static String xorDecode(char[] asCharArray) {
        char c;
        for (int i = 0, asCharArrayLength = asCharArray.length; i < asCharArrayLength; i++) {
            switch (i % 5) {
                case 0:
                    c = 'T';
                    break;
                case 1:
                    c = '0';
                    break;
                case 2:
                    c = 16;
                    break;
                case 3:
                    c = ':';
                    break;
                default:
                    c = '{';
            }
            asCharArray[i] ^= c;
        }
        return new String(asCharArray).intern();
    }
}
