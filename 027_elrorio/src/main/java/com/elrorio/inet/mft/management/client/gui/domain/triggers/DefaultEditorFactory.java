package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.workflow.operators.NumberEqualsOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOperator;
import com.elrorio.util.workflow.operators.NumberLessOperator;
import com.elrorio.util.workflow.operators.NumberNotEqualOperator;

/**
 * Default factory to create value editor for value component
 */
public class DefaultEditorFactory implements EditorFactory {

    private static final String mismatchMessage = decode(toScrambledChars(""));

    public ValueEditor createEditor(Class type, Class operatorType) {
        if (type == boolean.class) {
            return new BooleanValueEditor(null);
        } else if (isNumericType(type) && isComparisonOperator(operatorType)) {
            return new NumberValueEditor(null);
        } else if (isNumericType(type) && isComparisonOperator(operatorType)) {
            throw new IllegalArgumentException(mismatchMessage + type);
        } else {
            return new TextValueEditor(null);
        }
    }

    private boolean isNumericType(Class type) {
        return type == byte.class
                || type == short.class
                || type == int.class
                || type == long.class;
    }

    private boolean isComparisonOperator(Class type) {
        return (type == NumberEqualsOperator.class
                || type == NumberNotEqualOperator.class
                || type == NumberGreaterOperator.class
                || type == NumberLessOperator.class);
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x13);
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len=chars.length; i<len; ++i) {
            chars[i] ^= (i % 5) == 0 ? 0x7a :
                        (i % 5) == 1 ? 0x6e :
                        (i % 5) == 2 ? 0x75 :
                        (i % 5) == 3 ? 0x6e :
                        0x13;
        }

        return new String(chars).intern();
    }
}
