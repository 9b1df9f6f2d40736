package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.workflow.operators.NumberEqualsOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOperator;
import com.elrorio.util.workflow.operators.NumberLessOperator;
import com.elrorio.util.workflow.operators.NumberNotEqualOperator;

public class DefaultOperatorFactory implements OperatorFactory {

    public Operator createOperator(Class supportedType, Class operatorType) {
        Operator operator = null;
        if(supportedType == boolean.class) {
            operator = new BooleanOperator(null);
        } else if(isNumericType(supportedType) && isComparisonType(operatorType)) {
            operator = new NumberOperator(null);
        } else if(isNumericType(supportedType) && isComparisonType(operatorType)) {
            throw new IllegalArgumentException(errorPrefix + supportedType);
        } else {
            operator = new StringOperator(null);
        }
        return operator;
    }

    private boolean isNumericType(Class type) {
        return type == byte.class
                || type == short.class
                || type == int.class
                || type == long.class;
    }

    private boolean isComparisonType(Class type) {
        return type == NumberEqualsOperator.class
                || type == NumberNotEqualOperator.class
                || type == NumberGreaterOperator.class
                || type == NumberLessOperator.class;
    }

    private static final String errorPrefix = xorDecode(toXorChars(""));

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0xf);
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for(int j = 0; length > j; j++) {
            char c = chars[j], key;
            switch(j % 5) {
            case 0:
                key = 'x';
                break;

            case 1:
                key = '\'';
                break;

            case 2:
                key = '\037';
                break;

            case 3:
                key = '(';
                break;

            default:
                key = '\017';
                break;
            }
            chars[j] = (char) (c ^ key);
        }
        return (new String(chars)).intern();
    }
}
