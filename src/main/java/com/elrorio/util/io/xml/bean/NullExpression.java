/*
 * Supplies an explicit null argument to the expression below it, for example a null constructor or
 * method argument in an ObjectExpression. Its children and text are ignored, and the only state it
 * keeps records whether the null was already delivered.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class NullExpression implements Expression {

	private boolean evaluated;

	/**
	 * Parameters are discarded, so a child expression's value has no effect here.
	 */
	public NullExpression withParameter(Object object) {
		return this;
	}

	public NullExpression withData(String data) {
		return this;
	}

	/**
	 * Passes a null parameter to the previous expression.
	 */
	public Object evaluate(Context ctx) throws EvaluationException {
		// Guards against adding a second null to the parent when evaluate is called again.
		if(evaluated) {
			return null;
		}
		
		Expression previous = ctx.peekPrevios(this);
		// Adds a null slot to the parent's parameters at this position.
		previous.withParameter(null);
		evaluated = true;
		
		return null;
	}
	
	@Override
	public String toString() {
		// Shows a label followed by whether the null has been delivered.
		return PREFIX + evaluated + '}';
	}
	
	private static final String PREFIX;

    static {
        PREFIX = decodeString(decodeChars(""));
    }

    private static char[] decodeChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 0x39);
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {

        for (int i = 0, length = charArray.length; i < length; ++i) {
            char key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 57;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }

        return new String(charArray).intern();
    }
	
	public static class Creator implements ExpressionCreator {
		
		public NullExpression create(Map<String, String> attributes) throws CreationException {
			return new NullExpression();
		}
	}

}
