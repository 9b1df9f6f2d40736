/*
 * Acts as a pass-through group. Values delivered through withParameter are kept in order, and the
 * first evaluate forwards them one by one to the expression below this one on the context stack.
 * Its own result is the collected list. Later calls return that list without forwarding again.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.List;

public class JavaExpression implements Expression {

    /**
     * evaluate returns this live list itself, so callers can see and change it; values added after
     * the first evaluate are stored but never forwarded.
     */
    private final List<Object> objects;

    private boolean evaluated;

    public JavaExpression() {
        objects = CollectionTools.newLinkedList();
    }

    public JavaExpression withParameter(Object parameter) {
        objects.add(parameter);
        return this;
    }

    /**
     * Text data is ignored; only parameters matter.
     */
    public JavaExpression withData(String data) {
        return this;
    }

    /**
     * The parent is found before forwarding, and each value reaches it through a separate
     * withParameter call in original order.
     */
    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return objects;
        } else {
            Expression expr = context.peekPrevios(this);
            for (Object object : objects) {
                expr.withParameter(object);
            }
            evaluated = true;
            return objects;
        }
    }

    public String toString() {
        return literal + objects + '}';
    }

    private static final String literal = decodeLiteral(toKeyedChars(""));

    private static char[] toKeyedChars(final String s) {
        final char[] abc = s.toCharArray();
        if (abc.length < 2)
        {
            final short tmp = (short) abc[0];
            abc[0] = (char)(tmp ^ 39);
        }
        return abc;
    }

    private static String decodeLiteral(final char[] abc) {
        final int len = abc.length;
        for (int i = 0; i < len; i++)
        {
            final short decoded;
            switch(i % 5)
            {
            case 0: // '\0'
                decoded = 21;
                break;

            case 1: // '\001'
                decoded = 80;
                break;

            case 2: // '\002'
                decoded = 74;
                break;

            case 3: // '\003'
                decoded = 110;
                break;

            default:
                decoded = 39;
                break;
            }
            final short tmp = (short) abc[i];
            abc[i] = (char)(tmp ^ decoded);
        }

        return (new String(abc)).intern();
    }
}
