package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.workflow.operators.NumberEqualsOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOperator;
import com.elrorio.util.workflow.operators.NumberLessOperator;
import com.elrorio.util.workflow.operators.NumberNotEqualOperator;

public class OperatorFactory implements ValueEditorFactory {

    private static final String messagePrefix = decode(toXoredChars(""));

    public ValueEditor createOperator(Class valueType, Class operatorType) {
        if (valueType == boolean.class) {
            return new BooleanEditor();
        } else if (isIntegral(valueType) && isComparison(operatorType)) {
            return new IntegerEditor();
        } else if (isIntegral(valueType) && isComparison(operatorType)) {
            throw new IllegalArgumentException(messagePrefix + valueType);
        } else {
            return new DefaultValueEditor();
        }
    }

    private boolean isIntegral(Class type) {
        return type == byte.class || type == short.class || type == int.class || type == long.class;
    }

    private boolean isComparison(Class type) {
        return type == NumberEqualsOperator.class || type == NumberNotEqualOperator.class ||
                type == NumberGreaterOperator.class || type == NumberLessOperator.class;
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 35);
        return chars;
    }
    
    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; ++i) {
            switch (i % 5) {
                case 0:
                default:
                    chars[i] ^= 0x50;
                    break;
                case 1:
                    chars[i] ^= 0x50;
                    break;
                case 2:
                    chars[i] ^= 0x5d;
                    break;
                case 3:
                    chars[i] ^= 0x34;
                    break;
                case 4:
                    chars[i] ^= 0x23;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
