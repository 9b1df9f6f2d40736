package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.functions.ExpressionParser;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Locale;

public class ExpressionEvaluator {

    private ExpressionEvaluator() {}

    private static String[] args;
    private static final String[] strings;

    public static Object parseValue(String mode, Class type, String value, ExpressionContext context) throws Exception {
        if (disablesEvaluation(mode) || value == null || value.isEmpty()) {
            return value;
        }
        return processValue(evaluateExpression(value, context), type);
    }

    public static void applyExpression(String mode, String expression) throws Exception {
        if (disablesEvaluation(mode)) {
            return;
        }
        try {
            parseExpression(expression);
        } catch (Exception e) {
            parseTemplate(expression);
        }
    }

    private static boolean disablesEvaluation(String mode) {
        return mode.toUpperCase(Locale.ENGLISH).contains(strings[0]);
    }

    private static String evaluateExpression(String expression, ExpressionContext context) throws Exception {
        try {
            return parseExpression(expression).evaluate(context).toString();
        } catch (Exception e) {
            return parseTemplate(expression).evaluate(context).toString();
        }
    }

    private static UnaryFunction<ExpressionContext, Object> parseExpression(String expression) {
        return ExpressionParser.parse(expression);
    }

    private static UnaryFunction<ExpressionContext, Object> parseTemplate(String expression) throws Exception {
        return TemplateExpressionParser.parse(expression).toFunction();
    }

    private static Object processValue(String value, Class type) {
        String[] currentArgs = getArgs();
        for (ValueType converter : ValueType.values()) {
            if (converter.valueClass.equals(type)) {
                return converter.parse(value);
            }
            if (currentArgs != null) {
                break;
            }
        }
        throw new IllegalArgumentException(strings[1] + type);
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int offset = -1;
        setArgs((String[]) null);
        // each chunk is prefixed by its length
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // a chunk of at most one char is still decoded once
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (43 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public static String[] getArgs() {
        return args;
    }

    public static void setArgs(String[] args2) {
        args = args2;
    }
}
