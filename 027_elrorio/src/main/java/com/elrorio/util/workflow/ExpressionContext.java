package com.elrorio.util.workflow;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Map;

public class ExpressionContext {

    //region Fields

    private final Map<String, Object>                    variables;
    private final Map<String, UnaryFunction<Object[], Object>> functions;

    public static int expressionCount = 0;

    //endregion

    //region Constructors

    public ExpressionContext() {
        variables = CollectionTools.newMap();
        functions = CollectionTools.newMap();
    }

    //endregion

    //region Public methods

    public ExpressionContext add(ExpressionContext context) {
        variables.putAll(context.variables);
        functions.putAll(context.functions);
        return this;
    }

    public ExpressionContext setVariable(String name, Object value) {
        variables.put(name, value);
        return this;
    }

    public Object getVariable(String name) {
        return variables.get(name);
    }

    @SuppressWarnings("UnusedDeclaration")
    public Object removeVariable(String name) {
        return variables.remove(name);
    }

    @SuppressWarnings("unchecked")
    public ExpressionContext setFunction(String name, UnaryFunction<Object[], Object> function) {
        functions.put(name, function);
        return this;
    }

    @SuppressWarnings("unchecked")
    public UnaryFunction<Object[], Object> getFunction(String name) {
        return functions.get(name);
    }

    @SuppressWarnings({"unchecked", "UnusedDeclaration"})
    public UnaryFunction<Object[], Object> removeFunction(String name) {
        return functions.remove(name);
    }

    public ExpressionContext clear() {
        variables.clear();
        functions.clear();
        return this;
    }

    public Map<String, Object> asMap() {
        return variables;
    }

    @Override
    public String toString() {
        return strings[1] + variables
                + strings[0] + functions + '}';
    }

    //endregion

    //region Static fields

    private static final String[] strings = new String[] {decode(keyChars("")), decode(keyChars(""))};

    //endregion

    private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 46);
        }

        return chars;
    }

    // XOR each character with a key that depends on its position
    private static String decode(char[] chars) {
        for (int i = 0, c = chars.length; c > i; i++) {
            char[] tmp = chars;
            char tmp2 = chars[i];
            char current = tmp2;
            int tmp3 = i;
            int key = i;

            switch (key % 5) {
                case 0: {
                    key = 113;
                    break;
                }

                case 1: {
                    key = 123;
                    break;
                }

                case 2: {
                    key = 127;
                    break;
                }

                case 3: {
                    key = 61;
                    break;
                }

                default: {
                    key = 46;
                }
            }

            int mask = key;
            tmp2 = current;
            current = (char) (tmp2 ^ mask);
            char decoded = current;
            tmp[tmp3] = decoded;
        }

        return (new String(chars)).intern();
    }
}
