package com.elrorio.inet.mft.functions;

import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

// evaluates its element expressions and concatenates their values

public class PropertyExpression
        extends UnaryFunction<ExpressionContext, Object> {

    private final UnaryFunction<ExpressionContext, Object>[] elements;

    private static final String prefix = fromXorChars(toXorChars(""));

    public PropertyExpression(UnaryFunction<ExpressionContext, Object>... elements) {
        this.elements = elements;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public Object evaluate(ExpressionContext context) {
        boolean debug = GetServerVersionFunction.debug;
        if (elements.length == 0) {
            return "";
        }
        if (elements.length == 1) {
            return elements[0].evaluate(context);
        }

        CollectionAppender appender = CollectionAppender.listAppender();
        Algorithms.forEach(TransformIterator.iterator(elements, new UnaryFunction.Evaluator(context)), appender);

        StringBuilder builder = new StringBuilder();

        for (Object o : appender.getCollection()) {
            builder.append(o);
            if (debug) {
                break;
            }
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(elements) + '}';
    }

    private static char[] toXorChars(String inStr) {
        char[] arrChar = inStr.toCharArray();
        if (inStr.length() < 2)
            arrChar[0] ^= 'k';
        return arrChar;
    }

    private static String fromXorChars(char[] arrChar) {
        int i = 0;
        for (int end = arrChar.length; i < end; i++) {
            char x = 'k';
            switch (i % 5) {
                case 0:
                    x = 'X';
                    break;
                case 1:
                    x = 'o';
                    break;
                case 2:
                    x = '~';
                    break;
                case 3:
                    x = '\177';
                    break;
            }
            arrChar[i] ^= x;
        }
        return new String(arrChar).intern();
    }
}
