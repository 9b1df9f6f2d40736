package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.workflow.operators.NumberEqualsOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOperator;
import com.elrorio.util.workflow.operators.NumberLessOperator;
import com.elrorio.util.workflow.operators.NumberNotEqualOperator;

public class OperatorFactory implements EditorFactoryLookup {
    private static final String errorPrefix = xorDecrypt(decodeToChars(""));

    public ConfigurableNode resolve(Class type, Class operandType) {
        if (type == boolean.class) {
            return new BooleanValueEditor(null);
        } else if (isIntegralType(type) && isComparisonType(operandType)) {
            return new LongSpinnerField(null);
        } else if (isIntegralType(type) && isComparisonType(operandType)) {
            // same condition as the branch above, so this is never reached
            throw new IllegalArgumentException(errorPrefix + type);
        }

        return new TextFieldEditor(null);
    }

    private boolean isIntegralType(Class type) {
        return type == byte.class || type == short.class || type == int.class || type == long.class;
    }

    private boolean isComparisonType(Class type) {
        return type == NumberEqualsOperator.class || type == NumberNotEqualOperator.class ||
                type == NumberGreaterOperator.class || type == NumberLessOperator.class;
    }

    // Decodes a string constant: single characters get an extra XOR first.
    private static char[] decodeToChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 97);
        }

        return chars;
    }

    // XORs every character with a five-value repeating key.
    private static String xorDecrypt(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            final int keyIndex = i % 5;
            final int xorValue;

            switch (keyIndex) {
                case 0: {
                    xorValue = 125;
                    break;
                }
                case 1: {
                    xorValue = 122;
                    break;
                }
                case 2: {
                    xorValue = 4;
                    break;
                }
                case 3: {
                    xorValue = 111;
                    break;
                }
                default: {
                    xorValue = 97;
                    break;
                }
            }

            chars[i] = (char) (chars[i] ^ xorValue);
        }

        return new String(chars).intern();
    }
}
