package com.elrorio.inet.mft.subsystems.triggers.expression;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

public class StringExpression extends UnaryFunction<ExpressionContext, Object> {
	
	private UnaryFunction<ExpressionContext, Object> leftExpression;
	private UnaryFunction<ExpressionContext, Object> rightExpression;
	private static final String[] texts;

	// decodes the obfuscated string table
	static {
		String[] result = new String[2];
		String[] target = result;
		int index = 0;
		String encoded = "";
		int next = -1;
		outer:
		while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] data = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] buffer = data;
					int at = pos;
					while (true) {
						char c = buffer[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 60;
								break;
							case 1:
								key = 126;
								break;
							case 2:
								key = 21;
								break;
							case 3:
								key = 77;
								break;
							default:
								key = 122;
								break;
						}
						buffer[at] = (char) (c ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						buffer = data;
						at = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(data).intern();
					switch (current) {
						case 0:
							target[index] = value;
							texts = result;
							break outer;
						default:
							target[index] = value;
							target = result;
							index = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}
	
	public StringExpression(UnaryFunction<ExpressionContext, Object> aLeftExp, UnaryFunction<ExpressionContext, Object> aRightExp) {
		leftExpression = aLeftExp;
		rightExpression = aRightExp;
	}

	public StringExpression() {
	    this(null, null);
	}
	
	public void setLeftExpression(UnaryFunction<ExpressionContext, Object> aLeftExpression) {
		leftExpression = aLeftExpression;
	}
	
	public void setRightExpression(UnaryFunction<ExpressionContext, Object> aRightExpression) {
	    rightExpression = aRightExpression;
	}
	
	public Object evaluate(ExpressionContext aContext) {
		Object leftObject = "";
		if (leftExpression != null)
		    leftObject = leftExpression.evaluate(aContext);
		
		Object rightObject = "";
		if (rightExpression != null)
		    rightObject = rightExpression.evaluate(aContext);

		return leftObject.toString() + rightObject.toString();
	}
	
	public String toString() {
		return texts[0] + leftExpression + texts[1] + rightExpression + '}';
	}

}
