/*
 * Builds a VoidExpression from XML attributes by passing five looked-up values and the stored
 * resolver to its constructor. The keys are computed once, at class initialization, through
 * toCharBuffer and then xorDecode, with this class's own constants.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

public class VoidExpression$Creator implements ExpressionCreator {

    private final ClassResolver classResolver;

    private final static String[] decodedStrings = {xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")), xorDecode(toCharBuffer("")), xorDecode(toCharBuffer(""))};

    public VoidExpression$Creator(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    @Override
    public VoidExpression create(Map<String, String> attributes) throws ExpressionCreator$CreationException {
        // Index 0 supplies the fifth argument, after indices 1 to 4; a key missing from the map
        // gives null.
        return new VoidExpression(attributes.get(decodedStrings[1]), attributes.get(decodedStrings[2]),
            attributes.get(decodedStrings[3]), attributes.get(decodedStrings[4]), attributes.get(decodedStrings[0]),
            classResolver);
    }

	/**
	 * Arrays shorter than two chars have their first char XORed with 0x78; longer ones are
	 * returned as they are.
	 */
	private static char[] toCharBuffer(String text) {
		char[] resultBuffer = text.toCharArray();
		if (resultBuffer.length < 2) {
			resultBuffer[0] = (char) ((int) resultBuffer[0] ^ 0x78);
		}
		return resultBuffer;
	}

	private static String xorDecode(char[] xorBuffer) {
		// The XOR value cycles 70, 24, 83, 5, 120 by position modulo 5, so position 6 uses 24.
		for (int i = 0, xorMultiplier; i < xorBuffer.length; i++) {
			switch (i % 5) {
				case 0:
					xorMultiplier = 70;
					break;
				case 1:
					xorMultiplier = 24;
					break;
				case 2:
					xorMultiplier = 83;
					break;
				case 3:
					xorMultiplier = 5;
					break;
				default:
					xorMultiplier = 120;
			}
			xorBuffer[i] = (char) (xorBuffer[i] ^ xorMultiplier);
		}
		return new String(xorBuffer).intern();
	}
}
