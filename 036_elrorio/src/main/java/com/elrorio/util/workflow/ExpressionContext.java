package com.elrorio.util.workflow;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Maps;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Map;

/**
 * The context within which an expression may be evaluated.
 */
@ApplicationMarker
public class ExpressionContext {

    private final Map<String, Object> variables;
    private final Map<String, UnaryFunction<Object[], Object>> functions;
    public static int counter;
    private static final String[] STRINGS = {decode(""), decode("")};

    /**
     * Constructs an empty {@code ExpressionContext}.
     */
    public ExpressionContext() {
        this.variables = Maps.newMap();
        this.functions = Maps.newMap();
    }

    /**
     * Add the specified expression context's variables
     * and functions into this expression context.
     * <p>
     * Any added variable or function shall replace
     * an existing one with the same name.
     *
     * @param that the other expression context
     * @return this expression context
     */
    public ExpressionContext add(ExpressionContext that) {
        this.variables.putAll(that.variables);
        this.functions.putAll(that.functions);
        return this;
    }

    /**
     * Set a variable with the specified name and
     * value into this expression context.
     * <p>
     * Any reference to the variable shall refer to
     * the value bound to the same name.
     *
     * @param name  the variable name
     * @param value the variable value
     * @return this expression context
     */
    public ExpressionContext setVariable(String name, Object value) {
        variables.put(name, value);
        return this;
    }

    /**
     * Get a variable with the specified name from
     * this expression context.
     *
     * @param name the variable name
     * @return a variable
     */
    public Object getVariable(String name) {
        return variables.get(name);
    }

    /**
     * Remove a variable with the specified name from
     * this expression context.
     *
     * @param name the variable name
     * @return a variable
     */
    public Object removeVariable(String name) {
        return variables.remove(name);
    }

    /**
     * Set a function with the specified name and
     * value into this expression context.
     * <p>
     * Any reference to the function shall refer to
     * the function bound to the same name.
     *
     * @param name     the function name
     * @param function the function
     * @return this expression context
     */
    public ExpressionContext setFunction(String name, UnaryFunction<Object[], Object> function) {
        this.functions.put(name, function);
        return this;
    }

    /**
     * Get a function with the specified name from
     * this expression context.
     *
     * @param name the function name
     * @return a function
     */
    public UnaryFunction<Object[], Object> getFunction(String name) {
        return this.functions.get(name);
    }

    /**
     * Remove a function with the specified name from
     * this expression context.
     *
     * @param name the function name
     * @return a function
     */
    public UnaryFunction<Object[], Object> removeFunction(String name) {
        return this.functions.remove(name);
    }

    /**
     * Clear this {@code ExpressionContext}'s variables
     * and functions.
     *
     * @return this expression context
     */
    public ExpressionContext clear() {
        variables.clear();
        functions.clear();
        return this;
    }

    /**
     * Get this {@code ExpressionContext}'s variables as
     * a map.
     *
     * @return a map view of this context's variables
     */
    public Map<String, Object> asMap() {
        return variables;
    }

    /**
     * Get a string representation of this
     * expression context.
     *
     * @return a string representation
     */
    @Override
    public String toString() {
        return new StringBuilder(STRINGS[0]).
                append(variables).append(STRINGS[1]).
                append(functions).append('}').toString();
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 46;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
