/*
 * Maps element names to ExpressionCreator objects and builds the matching Expression for each
 * element name it is given. createDefault registers one creator for each supported kind: Java,
 * object, void, string, class, null, array and the primitive wrapper types. create looks creators
 * up by exact name. It reports both an unknown name and any creator failure as
 * ExpressionFactory$CreationException. Registration changes the map in place, so withCreator calls
 * made after construction take effect at once.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.HashMap;
import java.util.Map;

public class ComponentExpressionFactory
        implements ExpressionFactory {

    /**
     * Keyed by element name; with the default HashMap, registering a name twice keeps only the
     * later creator.
     */
    private final Map<String, ExpressionCreator> creators;
    
    private static final String[] strings = new String[] {
    	xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars(""))
    };


    public static ComponentExpressionFactory createDefault(ClassResolver classResolver) {
    	boolean legacyIndexFlag = ShortenedExpression.legacyIndexFlag;
    	
        // Element names come from the static strings table, and each index is tied to one creator
        // here. Table order and these indices must change together. Only the object, void, class
        // and array creators receive the ClassResolver.
        ComponentExpressionFactory factory = new ComponentExpressionFactory()
                .withCreator(strings[10], new JavaExpression$Creator())
                .withCreator(strings[13], new ObjectExpression$Creator(classResolver))
                .withCreator(strings[5], new VoidExpression$Creator(classResolver))
                .withCreator(strings[6], new StringExpression$Creator())
                .withCreator(strings[7], new ClassExpression$Creator(classResolver))
                .withCreator(strings[8], new NullExpression$Creator())
                .withCreator(strings[14], new ArrayExpression$Creator(classResolver))
                .withCreator(strings[2], new BooleanExpression$Creator())
                .withCreator(strings[3], new ByteExpression$Creator())
                .withCreator(strings[9], new CharacterExpression$Creator())
                .withCreator(strings[4], new ShortExpression$Creator())
                .withCreator(strings[11], new IntegerExpression$Creator())
                .withCreator(strings[16], new LongExpression$Creator())
                .withCreator(strings[15], new FloatExpression$Creator())
                .withCreator(strings[12], new DoubleExpression$Creator()
                );
        
        if (legacyIndexFlag) {
        	AbstractEvent.flag = !AbstractEvent.flag;
        }
        return factory;
    }

    public ComponentExpressionFactory(Map<String, ExpressionCreator> creators) {
        Assert.notNull(creators);
        // The given map is used as it is, so the caller and this factory share its entries.
        this.creators = creators;
    }

    public ComponentExpressionFactory() {
        this(new HashMap<String, ExpressionCreator>());
    }

    public Expression create(String name, Map<String, String> attributes) throws ExpressionFactory$CreationException {
        // A missing name yields null from the map, which is reported below with the offending name
        // appended to the message.
        ExpressionCreator creator = creators.get(name);
        if (creator == null) {
            throw new ExpressionFactory$CreationException(strings[1] + name);
        }
        try {
            return creator.create(attributes);
        } catch (Exception e) {
            // Catching Exception also wraps runtime failures from a creator, so callers handle one
            // exception type.
            throw new ExpressionFactory$CreationException(e);
        }
    }

    public ComponentExpressionFactory withCreator(String expressionName, ExpressionCreator expressionCreator) {
        this.creators.put(expressionName, expressionCreator);
        return this;
    }

    @Override
    public String toString() {
        return strings[0] + creators + '}';
    }
    
    // Masks the first character of a one-character literal
    private static char[] stringToChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			final int rnd = 53;
			chars[0] = (char) (chars[0] ^ rnd);
		}
		return chars;
	}
	
	// Undoes the five-byte XOR mask of a string constant
	private static String xorDecode(char[] chars) {
		for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
			int part = i % 5;
			if (part == 0) {
				chars[i] = (char)(chars[i] ^ 0x6a);
			} else if (part == 1) {
				chars[i] = (char)(chars[i] ^ 0x44);
			} else if (part == 2) {
				chars[i] = (char)(chars[i] ^ 0x55);
			} else if (part == 3) {
				chars[i] = (char)(chars[i] ^ 0x1a);
			} else {
				chars[i] = (char)(chars[i] ^ 0x35);
			}
		}
		String string = new String(chars);
		return string.intern();
	}
}
