package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.functions.ExpressionParser;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/***
 * Support class for parsing expressions.
 */
public class ExpressionSupport
{

    private static int mode;
    private static final String[] constants;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        final String encoded = "";
        int end = encoded.length();
        char chunkLength = '#';
        int offset = -1;
        setMode(55);
        while (true) {
            offset++;
            char[] charArray = encoded.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 68;
                        break;
                    case 5:
                        key = 52;
                        break;
                    default:
                        key = 121;
                        break;
                }
                charArray[i] = (char) (charArray[i] ^ (42 ^ key));
                i++;
            } while (i < charArray.length);
            decoded[count++] = new String(charArray).intern();
            offset += chunkLength;
            if (offset >= end) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        constants = decoded;
    }

    private ExpressionSupport()
    {
    }

    public static Object parseValue(String defaultValue, Class valueType, String default_, ExpressionContext ctx) throws
        Exception
    {
        if (!containsKeyword(defaultValue) && default_ != null && !default_.isEmpty()) {
            final String evaluated = evaluateToString(default_, ctx);
            return parseValue(evaluated, valueType);
        } else {
            return default_;
        }
    }

    public static void validateExpression(final String defaultValue, final String default_,
                                          final Set<String> variableNames,
                                          final List<Function> functionNames) throws Exception {
        if (!containsKeyword(defaultValue)) {
            UnaryFunction<ExpressionContext, Object> expression;
            try {
                expression = parseExpression(default_);
            } catch (Exception e) {
                expression = compileExpression(default_);
            }
            ExpressionValidator.validate(expression, variableNames, functionNames);
        }
    }

    private static boolean containsKeyword(String defaultValue) {
        return defaultValue.toUpperCase(Locale.ENGLISH).contains(constants[1]);
    }

    private static String evaluateToString(String default_, ExpressionContext ctx) throws Exception {
        try {
            return parseExpression(default_).evaluate(ctx).toString();
        } catch (Exception e) {
            return compileExpression(default_).evaluate(ctx).toString();
        }
    }

    private static UnaryFunction<ExpressionContext, Object> parseExpression(String default_) {
        return ExpressionParser.parse(default_);
    }

    private static UnaryFunction<ExpressionContext, Object> compileExpression(String default_) throws Exception {
        return FunctionCompiler.compile(default_).getFunction();
    }

    private static Object parseValue(String value, Class type)
    {
        for (ValueType valueType : ValueType.values())
        {
            if (valueType.valueClass.equals(type))
            {
                return valueType.parse(value);
            }
        }
        throw new IllegalArgumentException(constants[0] + type);
    }

    public static void setMode(int n) {
        mode = n;
    }

    public static int getMode() {
        return mode;
    }

    public static int modeCode() {
        int current = getMode();
        if (current == 0) {
            return 22;
        }
        return 0;
    }

}
