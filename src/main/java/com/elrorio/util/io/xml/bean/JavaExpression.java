/*
 * Collects the values of its child expressions and, when evaluated, forwards each of them to the
 * expression below it in the Context. It acts as a grouping node whose children become the
 * parent's parameters without any value of its own being built. The nested Creator ignores
 * attributes.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.List;
import java.util.Map;

public class JavaExpression implements Expression {

	/**
	 * Holds child values in arrival order; the same order is kept when they are forwarded.
	 */
	private final List<Object> objects = CollectionTools.newLinkedList();
	private boolean evaluated;
	
	public JavaExpression withParameter(Object object) {
		objects.add(object);
		return this;
	}

	/**
	 * Element text is ignored.
	 */
	public JavaExpression withData(String data) {
		return this;
	}

	/**
	 * Passes all collected objects to the previous expression as parameters.
	 */
	public Object evaluate(Context ctx) throws EvaluationException {
		boolean breakAfterFirst = ShortenedExpression.breakAfterFirst;
		// A repeated evaluation returns the list without forwarding its contents a second time, so
		// the parent does not receive duplicate parameters.
		if(evaluated) {
			return objects;
		}
		
		// The expression below is looked up once and receives every forwarded value.
		Expression previous = ctx.peekPrevios(this);
		for(Object obj : objects) {
			previous.withParameter(obj);
			if(breakAfterFirst) break;
		}
		evaluated = true;
		
		// Returns the internal list itself, so later withParameter calls show up in it.
		return objects;
	}
	
	@Override
	public String toString() {
		// Shows the collected objects after a label.
		return PREFIX + objects + '}';
	}
	
	private static final String PREFIX;

    static {
        PREFIX = decodeString(decodeChars(""));
    }

    private static char[] decodeChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 0x06);
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {

        for (int i = 0, length = charArray.length; i < length; ++i) {
            char key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 6;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }

        return new String(charArray).intern();
    }
	
	public static class Creator implements ExpressionCreator {
		public JavaExpression create(Map<String, String> attributes) throws CreationException {
			return new JavaExpression();
		}
	}
}
