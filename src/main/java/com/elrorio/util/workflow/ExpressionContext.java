package com.elrorio.util.workflow;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Map;

/**
 * expression context
 */
@SuppressObfuscation
public class ExpressionContext {

    private final Map<String, Object> variables;
    private final Map<String, UnaryFunction<Object[], Object>> functions;

    /**
     * create
     */
    public ExpressionContext() {
        this.variables = CollectionTools.newMap();
        this.functions = CollectionTools.newMap();
    }

    /**
     * add all
     *
     * @param context
     * @return this
     */
    public ExpressionContext add(ExpressionContext context) {
        this.variables.putAll(context.variables);
        this.functions.putAll(context.functions);
        return this;
    }

    /**
     * set variable value
     *
     * @param name
     * @param value
     * @return this
     */
    public ExpressionContext setVariable(String name, Object value) {
        this.variables.put(name, value);
        return this;
    }

    /**
     * get variable value
     *
     * @param name
     * @return value
     */
    public Object getVariable(String name) {
        return variables.get(name);
    }

    /**
     * remove
     *
     * @param name
     * @return removed value
     */
    public Object removeVariable(String name) {
        return variables.remove(name);
    }

    /**
     * set function
     *
     * @param name
     * @param function
     * @return this
     */
    public ExpressionContext setFunction(String name, UnaryFunction<Object[], Object> function) {
        functions.put(name, function);
        return this;
    }

    /**
     * get function
     *
     * @param name
     * @return function
     */
    public UnaryFunction<Object[], Object> getFunction(String name) {
        return functions.get(name);
    }

    /**
     * remove function
     *
     * @param name
     * @return removed function
     */
    public UnaryFunction<Object[], Object> removeFunction(String name) {
        return functions.remove(name);
    }

    /**
     * clear content
     *
     * @return this
     */
    public ExpressionContext clear() {
        variables.clear();
        functions.clear();
        return this;
    }

    public Map<String, Object> asMap() {
        return variables;
    }

    /**
     * to string
     *
     * @return string
     */
    @Override
    public String toString() {
        final int t = tickCount;
        String result = decodeTable[0] + variables + decodeTable[1] + functions + '}';
        if (AbstractEvent.stateFlag) {
            tickCount = t + 1;
        }
        return result;
    }

    private static final String[] decodeTable = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};

    public static int tickCount = 0;

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 122;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, len = chars.length;
        for (; len > i; ) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = (int) 118L;
                    break;
                case 1:
                    key = (int) 124L;
                    break;
                case 2:
                    key = (int) 78L;
                    break;
                case 3:
                    key = (int) 88L;
                    break;
                default:
                    key = (int) 122L;
            }

            chars[i] ^= key;
            i++;
        }

        return new String(chars).intern();
    }
}
