package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.workflow.operators.NumberEqualsOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOperator;
import com.elrorio.util.workflow.operators.NumberLessOperator;
import com.elrorio.util.workflow.operators.NumberNotEqualOperator;

public class OperatorFactory implements OperandEditorFactory {

    private static final String errorPrefix = decode(toXorChars(""));

    public OperandEditor createOperator(Class getterType, Class operatorClass) {

        if (getterType == boolean.class)
            return new BooleanOperandEditor(null);

        if (isIntegerType(getterType) && isNumberComparison(operatorClass))
            return new NumberOperandEditor(null);

        if (isIntegerType(getterType) && isNumberComparison(operatorClass)) {
            throw new IllegalArgumentException(errorPrefix + getterType);
        }

        return new DefaultOperandEditor(null);
    }

    private boolean isIntegerType(Class clazz) {
        return (clazz == byte.class) || (clazz == short.class) || (clazz == int.class) || (clazz == long.class);
    }

    private boolean isNumberComparison(Class operatorClass) {

        return (operatorClass == NumberEqualsOperator.class) ||
            (operatorClass == NumberNotEqualOperator.class) ||
            (operatorClass == NumberGreaterOperator.class) ||
            (operatorClass == NumberLessOperator.class);
    }

    // Single-character strings get an extra XOR before the main decoding pass
    private static char[] toXorChars(String str) {

        char[] keyChars = str.toCharArray();

        if (keyChars.length < 2)
            keyChars[0] ^= 0x7f;

        return keyChars;
    }

    // XOR-decodes an obfuscated string constant with a five-value repeating key
    private static String decode(char [] data) {

        char[] tmp = data;
        for (int i = 0, len = tmp.length; i < len; i++)
            tmp[i] ^= (i % 5 == 0) ?
                124 :  (i % 5 == 1) ?
                7 :  (i % 5 == 2) ?
                60 :  (i % 5 == 3) ?
                49 :  (i % 5 == 4) ?
                127 : 0;

        return new String(tmp).intern();
    }
}
