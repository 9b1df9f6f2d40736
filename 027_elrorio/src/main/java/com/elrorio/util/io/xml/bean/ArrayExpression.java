/*
 * Evaluates to a Java array whose element type is resolved by name and whose elements are the
 * parameters given through withParameter before evaluation. On its first evaluation it creates the
 * array and hands it as a parameter to the expression below this one on the Context stack. If an
 * id was given, it also records the array in the context's references for later lookup. The result
 * is cached, so later evaluate calls return the same array without touching the context again.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.lang.reflect.Array;
import java.util.List;

public class ArrayExpression
    implements Expression {

    private final String id;
    private final String targetClass;
    private final String length;
    private final ClassResolver classResolver;
    /**
     * Collected in arrival order; parameter i becomes array slot i.
     */
    private final List<Object> parameters;

    /**
     * Cached outcome of the first successful evaluation; evaluated is set only after every side
     * effect has finished.
     */
    private Object result;
    private boolean evaluated;
    
    private static final String[] strings = new String[] {
    	xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars(""))
    };

    public ArrayExpression(String id, String targetClass, String length, ClassResolver classResolver) {
        this.id = id;
        this.targetClass = targetClass;
        this.length = length;
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
        parameters = CollectionTools.newLinkedList();
    }

    public ArrayExpression withParameter(Object parameter) {
        parameters.add(parameter);
        return this;
    }

    /**
     * Text content is ignored; an array takes its contents only from parameters.
     */
    public ArrayExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return result;
        }
        try {
            result = evaluate(getTargetClass());
            // The parent receives the array before the id is stored and before evaluated is set.
            // If any step throws, evaluated stays false and a later call builds a fresh array.
            context.peekPrevios(this).withParameter(result);
            storeReference(result, context);
            evaluated = true;
            return result;
        } catch (Exception e) {
            // Every failure is wrapped in Expression$EvaluationException, including resolution
            // errors, a non-numeric length and element type mismatches from Array.set.
            throw new Expression$EvaluationException(e);
        }
    }

    @Override
    public String toString() {
        return strings[1] + id + '\'' +
                strings[0] + targetClass + '\'' +
                strings[2] + length + '\'' +
                strings[5] + classResolver +
                strings[3] + parameters +
                strings[6] + result +
                strings[4] + evaluated +
                '}';
    }

    private Class getTargetClass() throws Exception{
        return classResolver.resolve(targetClass);
    }

    private Object evaluate(Class type) throws Exception {
    	boolean legacyIndexFlag = ShortenedExpression.legacyIndexFlag;
    	
        // Array.set unwraps wrappers for primitive arrays, so Integer parameters fill an int[].
        // With length "3" and parameters 4 and 5, the int array becomes {4, 5, 0}, because
        // unfilled slots keep their default. A length smaller than the parameter count makes
        // Array.set throw.
        Object array = Array.newInstance(type, getLength());
        int i = 0;
        for(int size = parameters.size(); i < size; i++) {
            Array.set(array, i, parameters.get(i));
            
            if (legacyIndexFlag) {
            	break;
            }
        }
        
        return array;
    }

    private int getLength() {
        // Uses the length attribute when StringTools.isValidString accepts it, and otherwise the
        // parameter count. A null length with four parameters gives an array of four.
        return StringTools.isValidString(length) ?
                new Integer(length).intValue() :
                parameters.size();
    }

    private void storeReference(Object parameter, Context context) {
        // Stores the array only when the id passes StringTools.isValidString. Storing under an id
        // that is already present replaces the earlier value in the context.
        if (StringTools.isValidString(id)) {
            context.put(id, parameter);
        }
    }
    
    // Masks the first character of a one-character literal
    private static char[] stringToChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			final int rnd = 75;
			chars[0] = (char) (chars[0] ^ rnd);
		}
		return chars;
	}
	
	// Undoes the five-byte XOR mask of a string constant
	private static String xorDecode(char[] chars) {
		for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
			int part = i % 5;
			if (part == 0) {
				chars[i] = (char)(chars[i] ^ 0x22);
			} else if (part == 1) {
				chars[i] = (char)(chars[i] ^ 0x3d);
			} else if (part == 2) {
				chars[i] = (char)(chars[i] ^ 0x25);
			} else if (part == 3) {
				chars[i] = (char)(chars[i] ^ 0x16);
			} else {
				chars[i] = (char)(chars[i] ^ 0x4b);
			}
		}
		String string = new String(chars);
		return string.intern();
	}
}
