/*
 * Holds the state shared while an expression tree is evaluated: a stack of the expressions in
 * progress and a map of objects registered by id. The caller pushes and pops expressions. Each
 * expression's evaluate uses peekPrevios to find the expression below it and hands its result
 * there as a parameter. ObjectExpression stores results with put and fetches earlier ones with
 * get.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.Map;
import java.util.Stack;

public class Context {

	/**
	 * Index 0 is the bottom, so the expression beneath a given one sits at the next lower index.
	 */
	private final Stack<Expression> expressions = new Stack<Expression>();
	/**
	 * A later put with the same id replaces the earlier object.
	 */
	private final Map<String, Object> references = CollectionTools.newMap();
	
	/**
	 * Returns this so that calls can be chained.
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
	 * Returns the expression just below the given one on the stack, or the top expression if it is not found.
	 */
	public Expression peekPrevios(Expression current) {
		boolean breakAfterFirst = ShortenedExpression.breakAfterFirst;
		for(int i = 0, size = expressions.size() ; i < size ; i++) {
			// Matches by identity, so an equal but distinct expression is not taken as the current
			// one.
			if(current == expressions.get(i)) {
				return expressions.get(i-1);
			}
			if(breakAfterFirst) break;
		}
		// Reached when the loop ends without finding the current expression.
		return peek();
	}
	
	public Context put(String id, Object object) {
		references.put(id, object);
		return this;
	}
	
	public Object get(String id) {
		return references.get(id);
	}
	
	@Override
	public String toString() {
		// Shows the stack contents followed by the reference map.
		return LABELS[0] + expressions + 
			LABELS[1] + references + '}';
	}
	
	private static final String[] LABELS;

    static {
        LABELS = new String[]{
              decodeString(decodeChars("")),
                       decodeString(decodeChars("")),
        };
    }

    private static char[] decodeChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 0x7F);
        }
        return charArray;
    }

    /**
     * Combines each character with a key chosen by its position modulo 5, then interns the result.
     */
    private static String decodeString(char[] charArray) {

        for (int i = 0, length = charArray.length; i < length; ++i) {
            char key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 127;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }

        return new String(charArray).intern();
    }
}
