/*
 * Holds the shared state for evaluating a tree of expressions: a stack of the expressions
 * currently open and a map of values stored by id. Expressions are pushed and popped as nesting
 * opens and closes. While evaluating, an expression calls peekPrevios to find its parent, the
 * entry directly beneath it, and hands its result there. Values put under an id stay available
 * through get for the life of the Context.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.Map;
import java.util.Stack;

public class Context {

    /**
     * Stack extends Vector, so get(0) is the bottom, the first expression pushed.
     */
    private final Stack<Expression> expressions;
    private final Map<String,Object> references;

    public Context() {
        expressions = new Stack<Expression>();
        references = CollectionTools.newMap();
    }

    /**
     * Returns this so pushes can be chained.
     */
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
     * Matching uses identity, so two equal but distinct expressions are told apart, and with
     * duplicates the lowest occurrence wins. For stack [A, B, C] with A at the bottom,
     * peekPrevios(B) returns A and peekPrevios(X) for an X not on the stack returns C. A match at
     * the bottom makes get(-1) throw ArrayIndexOutOfBoundsException, and an empty stack makes peek
     * throw EmptyStackException.
     */
    public Expression peekPrevios(Expression expression) {
        int i = 0;
        for (int j = expressions.size(); i < j; i++) {
            if (expression == expressions.get(i)) {
                return expressions.get(i-1);
            }
        }
        return peek();
    }

    /**
     * A later put with the same id replaces the earlier value.
     */
    public Context put(String id, Object  object) {
        references.put(id, object);
        return this;
    }

    /**
     * Map.get returns null both for an unknown id and for a stored null.
     */
    public Object  get(String id) {
        return references.get(id);
    }

    public String toString() {
        return strings[0] + expressions + strings[1] + references + '}';
    }

    private static final String strings[];

    private static char[] toXorChars(String s)
    {
        char abc[] = s.toCharArray();
        if (abc.length < 2)
        {
            short tmp = (short) abc[0];
            abc[0] = (char) (short) (tmp ^ 62);
        }
        return abc;
    }

    private static String fromXorChars(char abc[])
    {
        int len = abc.length;
        for (int i = 0; i < len; i++)
        {
            short decoded;
            switch(i % 5)
            {
            case 0: // '\0'
                decoded = 50;
                break;

            case 1: // '\001'
                decoded = 18;
                break;

            case 2: // '\002'
                decoded = 81;
                break;

            case 3: // '\003'
                decoded = 16;
                break;

            default:
                decoded = 62;
                break;
            }
            short tmp = (short) abc[i];
            abc[i] = (char) (short) (tmp ^ decoded);
        }

        return (new String(abc)).intern();
    }

    static
    {
        strings = (new String[] {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
        });
    }
}
