/*
 * Works as a pass-through container for bean reading. Values that child expressions add through
 * withParameter are collected in order. On the first evaluate, each value is forwarded as a
 * parameter to the expression found by context.peekPrevios, and the collected list is returned.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.List;

public class JavaExpression implements Expression {

    /**
     * A linked list keeps the values in the order they arrived, which is the order they are
     * forwarded.
     */
    private final List<Object> objects;
    private boolean evaluated;

    public JavaExpression() {
        objects = CollectionTools.newLinkedList();
    }

    public JavaExpression withParameter(Object object) {
        objects.add(object);
        return this;
    }

    /**
     * Text content is ignored.
     */
    public JavaExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            // A repeated evaluate returns the list without forwarding again, so the enclosing
            // expression never gets the same values twice.
            return objects;
        }
        // The target is looked up once, before the loop, so every forwarded value goes to the same
        // expression.
        Expression expression = context.peekPrevios(this);
        for (Object object : objects) {
            expression.withParameter(object);
            if (ShortenedExpression.reverseIndexing) {
                break;
            }
        }
        evaluated = true;
        // The live list is returned, so any values added afterwards appear in what callers already
        // hold.
        return objects;
    }

    @Override
    public String toString() {
        return prefix + objects + '}';
    }
    /**
     * Label text for toString, built once when the class loads.
     */
    private static final String prefix = xorDecode(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] asCharArray = str.toCharArray();
        if (asCharArray.length < 2) {
            asCharArray[0] ^= '(';
        }
        return asCharArray;
    }

    // XOR-decodes an embedded string constant.
    private static String xorDecode(char[] asCharArray) {
        char c;
        // The key repeats every five characters; character 9 uses key position 4, '('.
        for (int i = 0, asCharArrayLength = asCharArray.length; i < asCharArrayLength; i++) {
            switch (i % 5) {
                case 0:
                    c = '`';
                    break;
                case 1:
                    c = '7';
                    break;
                case 2:
                    c = 24;
                    break;
                case 3:
                    c = 'W';
                    break;
                default:
                    c = '(';
            }
            asCharArray[i] ^= c;
        }
        return new String(asCharArray).intern();
    }
}
