package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.workflow.operators.NumberEqualsOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOperator;
import com.elrorio.util.workflow.operators.NumberLessOperator;
import com.elrorio.util.workflow.operators.NumberNotEqualOperator;

public class TriggerOperatorFactory implements OperatorFactory {

    private static final String MESSAGE_PREFIX = decrypt(toXorChars(""));

    public ComparisonOperator createOperator(Class propertyType, Class expressionType) {

        if(propertyType == boolean.class) {
            return new EqualityOperator(null);
        } else if(isNumericType(propertyType) && isComparisonType(expressionType)) {
            return new NumberComparisonOperator(null);
        } else if(isNumericType(propertyType) && isComparisonType(expressionType)) {
            throw new IllegalArgumentException(MESSAGE_PREFIX + propertyType);
        } else {
            return new TextValueEditor(null);
        }
    }

    private boolean isNumericType(Class type) {
        return type == byte.class || type == short.class || type == int.class || type == long.class;
    }

    private boolean isComparisonType(Class type) {
        return type == NumberEqualsOperator.class ||
                type == NumberNotEqualOperator.class ||
                type == NumberGreaterOperator.class ||
                type == NumberLessOperator.class;
    }

    private static char[] toXorChars(String s) {
        char[] encoderChars = s.toCharArray();

        if (encoderChars.length < 2) {
            encoderChars[0] ^= 0x21;
        }

        return encoderChars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decrypt(char[] encoderChars) {
        for (int i = 0; i < encoderChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 33;
                    break;
            }
            encoderChars[i] = (char) (encoderChars[i] ^ key);
        }

        String decoderChars = new String(encoderChars);
        String decoderString = decoderChars.intern();
        return decoderString;
    }

}
