/*
 * Holds the state shared while an expression tree is evaluated: a stack of open expressions and a
 * map of objects stored under ids. An expression calls peekPrevios to find the one beneath it and
 * passes its value there as a parameter. It calls put so that later expressions can fetch that
 * value by id through get.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.Map;
import java.util.Stack;

public class Context {

    /**
     * Stack extends Vector, so get(i) indexes from the bottom (0) towards the top.
     */
    private final Stack<Expression> expressions = new Stack<Expression>();
    private final Map<String, Object> references = CollectionTools.newMap();
    
    private static final String[] strings = new String[] {
    	xorDecode(stringToChars("")),
		xorDecode(stringToChars(""))
    };

    public Context push(Expression expression) {
        expressions.push(expression);
        return this; 
    }

    public Expression pop() {
        // pop and peek throw EmptyStackException when no expression is open.
        return expressions.pop();
    }

    public Expression peek() {
        return expressions.peek();
    }

    /**
     * Compares by identity and returns the entry directly beneath the match. With a stack of
     * [root, object, array], peekPrevios(array) returns object. When the expression is not on the
     * stack, the top entry is returned instead.
     */
    public Expression peekPrevios(Expression expression) {
    	boolean legacyIndexFlag = ShortenedExpression.legacyIndexFlag;
    	
        int i = 0;
        for(int size = expressions.size(); i < size; i++) {
            if (expression == expressions.get(i)) {
                return expressions.get(i - 1);
            }
            
            if (legacyIndexFlag) {
            	break;
            }
        }
        return peek();
    }

    public Context put(String id, Object object) {
        // A second put under the same id replaces the earlier object.
        references.put(id, object);
        return this;
    }

    public Object get(String id) {
        return references.get(id);
    }

    @Override
    public String toString() {
        return strings[1] + expressions +
                strings[0] + references +
                '}';
    }
			
	// Masks the first character of a one-character literal
	private static char[] stringToChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			final int rnd = 37;
			chars[0] = (char) (chars[0] ^ rnd);
		}
		return chars;
	}
	
	// Undoes the five-byte XOR mask of a string constant
	private static String xorDecode(char[] chars) {
		for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
			int part = i % 5;
			if (part == 0) {
				chars[i] = (char)(chars[i] ^ 0x2c);
			} else if (part == 1) {
				chars[i] = (char)(chars[i] ^ 0x16);
			} else if (part == 2) {
				chars[i] = (char)(chars[i] ^ 0x28);
			} else if (part == 3) {
				chars[i] = (char)(chars[i] ^ 0x51);
			} else {
				chars[i] = (char)(chars[i] ^ 0x25);
			}
		}
		String string = new String(chars);
		return string.intern();
	}
}
