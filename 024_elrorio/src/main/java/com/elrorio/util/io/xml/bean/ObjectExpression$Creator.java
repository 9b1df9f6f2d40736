/*
 * Builds an ObjectExpression from XML attributes by passing seven looked-up values and the
 * resolver given at construction to its constructor. The lookup keys are computed once, at class
 * initialization, by running each literal through toCharBuffer and then xorDecode.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

public class ObjectExpression$Creator implements ExpressionCreator {

    private final ClassResolver classResolver;

    private final static String[] decodedStrings = {xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))};

    public ObjectExpression$Creator(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    @Override
    public ObjectExpression create(Map<String, String> attributes) throws ExpressionCreator$CreationException {
        // Keys are read out of array order, with index 6 supplying the first argument; a key
        // absent from the map gives null for that argument.
        return new ObjectExpression(attributes.get(decodedStrings[6]), attributes.get(decodedStrings[0]),
            attributes.get(decodedStrings[3]), attributes.get(decodedStrings[2]), attributes.get(decodedStrings[4]),
            attributes.get(decodedStrings[5]), attributes.get(decodedStrings[1]), classResolver);
    }

	/**
	 * Only arrays shorter than two chars get their first char XORed with 0x1e; longer ones are
	 * returned unchanged.
	 */
	private static char[] toCharBuffer(String text) {
		char[] resultBuffer = text.toCharArray();
		if (resultBuffer.length < 2) {
			resultBuffer[0] = (char) ((int) resultBuffer[0] ^ 0x1e);
		}
		return resultBuffer;
	}

	private static String xorDecode(char[] xorBuffer) {
		// Each char is XORed with one of five values that cycle by position modulo 5, so position
		// 7 uses 113.
		for (int i = 0, xorMultiplier; i < xorBuffer.length; i++) {
			switch (i % 5) {
				case 0:
					xorMultiplier = 126;
					break;
				case 1:
					xorMultiplier = 45;
					break;
				case 2:
					xorMultiplier = 113;
					break;
				case 3:
					xorMultiplier = 53;
					break;
				default:
					xorMultiplier = 30;
			}
			xorBuffer[i] = (char) (xorBuffer[i] ^ xorMultiplier);
		}
		return new String(xorBuffer).intern();
	}
}
