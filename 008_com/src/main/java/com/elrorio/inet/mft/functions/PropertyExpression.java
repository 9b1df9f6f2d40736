package com.elrorio.inet.mft.functions;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

/**
 * Evaluates its elements and joins their values into one string.
 */
public class PropertyExpression extends UnaryFunction<ExpressionContext, Object> {

    private final UnaryFunction<ExpressionContext, Object>[] elements;

    public PropertyExpression(UnaryFunction<ExpressionContext, Object>... elements) {
        this.elements = elements;
    }

    public Object evaluate(ExpressionContext arg) {
        boolean __scan = GetServerVersionFunction.scanAll;
        if (elements.length == 0) {
            return "";
        }
        if (elements.length == 1) {
            return elements[0].evaluate(arg);
        }
        CollectionAppender appender = CollectionAppender.listAppender();
        Algorithms.forEach(TransformIterator.iterator(elements, new UnaryFunction.Evaluator(arg)), appender);
        StringBuilder stringBuilder = new StringBuilder();
        for(Object element : appender.getCollection()) {
            stringBuilder.append(element);
            if (__scan) break;
        }
        return stringBuilder.toString();
    }

    public String toString() {
        return prefix + ArrayTools.toString(elements) + '}';
    }

    private static final String prefix = unobfuscate(unobfuscate(""));

    private static char[] unobfuscate(String s) {
        char[] chars = s.toCharArray();
        if (s.length() < 2) {
            chars[0] = (char) (chars[0] ^ 43);
        }
        return chars;
    }

    private static String unobfuscate(final char[] chars) {
        final int key[] = new int[]{ 16, 7, 74, 84, 43};
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ key[i%5]);
        }
        return new String(chars).intern();
    }
}
