/*
 * Base for expressions whose value is parsed from element text. withData appends each piece of
 * text to one buffer. evaluate calls the subclass's evaluate() on that text once, caches the
 * result and hands it to the expression below in the Context. Subclasses only decide how the
 * buffered text becomes a value.
 */
package com.elrorio.util.io.xml.bean;

public abstract class ShortenedExpression implements Expression {

	private static final String[] LABELS;
	
	static {
		LABELS = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};
	}
	
	/**
	 * Accumulates all text passed to withData, so text delivered in several pieces is concatenated
	 * before parsing.
	 */
	protected final StringBuilder data;
	protected Object result;
	protected boolean evaluated;
	
	protected ShortenedExpression() {
		data = new StringBuilder();
	}

	/**
	 * Child parameters are ignored; only text contributes to the value.
	 */
	public ShortenedExpression withParameter(Object param) {
		return this;
	}

	public ShortenedExpression withData(String data) {
		this.data.append(data);
		return this;
	}

	/**
	 * Computes the value from the collected data and hands it to the previous expression.
	 */
	public Object evaluate(Context ctx) throws EvaluationException {
		// Later calls return the cached value without passing it to the parent again.
		if(evaluated) {
			return result;
		}
		
		try {
			// Parsing uses the whole buffered text, so any surrounding whitespace is part of what
			// the subclass converts.
			result = evaluate();
			ctx.peekPrevios(this).withParameter(result);
			evaluated = true;
			
			return result;
		} 
		catch(Exception e) {
			// Parse failures from subclasses, such as NumberFormatException, leave evaluated false
			// and are wrapped here.
			throw new EvaluationException(e);
		}
	}
	
	@Override
	public String toString() {
		return LABELS[0] + data + LABELS[1] + result + LABELS[2] + evaluated + '}';
	}
	
	protected abstract Object evaluate() throws Exception;
	
	private static char[] decodeChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 0x27);
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {

        for (int i = 0, length = charArray.length; i < length; ++i) {
            char key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 39;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }

        return new String(charArray).intern();
    }

	public static boolean breakAfterFirst;
}
