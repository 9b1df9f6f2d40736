package com.elrorio.util.workflow;

import com.elrorio.util.Accumulator;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Collections2;
import com.elrorio.util.Transforms;
import com.elrorio.util.functor.UnaryFunction;

import java.util.LinkedList;
import java.util.List;

/**
 * A function expression.
 */
@ApplicationMarker
public class FunctionExpression extends UnaryFunction<ExpressionContext, Object> {

    private String functionName;
    private List<UnaryFunction<ExpressionContext, Object>> parameters;
    private static final String[] STRINGS = {decode(""), decode("")};

    /**
     * Constructs a {@code FunctionExpression} with
     * the specified function name and parameters.
     *
     * @param functionName the function name
     * @param parameters   the parameters
     */
    public FunctionExpression(String functionName, List<UnaryFunction<ExpressionContext, Object>> parameters) {
        Assert.notNull(functionName);
        this.functionName = functionName;
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    /**
     * Constructs an empty {@code FunctionExpression}.
     *
     * @see #setFunctionName(String)
     * @see #setParameters(java.util.List)
     */
    public FunctionExpression() {
        this("", new LinkedList<UnaryFunction<ExpressionContext, Object>>());
    }

    /**
     * Get the function's name.
     *
     * @return a function name
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * Set the function name to the specified name.
     *
     * @param functionName the function name
     */
    public void setFunctionName(String functionName) {
        Assert.isValidString(functionName);
        this.functionName = functionName;
    }

    /**
     * Get the function's parameters.
     *
     * @return a list of parameter expressions
     */
    public List<UnaryFunction<ExpressionContext, Object>> getParameters() {
        return parameters;
    }

    /**
     * Set the function's parameters to the specified
     * parameters.
     *
     * @param parameters the parameter expressions
     */
    public void setParameters(List<UnaryFunction<ExpressionContext, Object>> parameters) {
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    /**
     * Evaluate this function expression against the
     * specified context.
     *
     * @param ctx the context
     * @return a result
     */
    @Override
    public Object evaluate(ExpressionContext ctx) {
        return ctx.getFunction(functionName).evaluate(evaluateParameters(ctx));
    }

    /**
     * Get a string representation of this function
     * expression.
     *
     * @return a string representation
     */
    @Override
    public String toString() {
        return String.format(STRINGS[1], functionName, argumentsToString());
    }

    private String argumentsToString() {
        int flag = ExpressionContext.counter;
        StringBuilder builder = new StringBuilder();

        int index = 0;
        for (UnaryFunction<ExpressionContext, Object> parameter : parameters) {
            if (index++ > 0) {
                builder.append(STRINGS[0]);
            }
            builder.append(parameter.toString());
            if (flag != 0) {
                break;
            }
        }

        return builder.toString();
    }

    private Object[] evaluateParameters(ExpressionContext ctx) {
        Accumulator evalParams = Accumulator.create();
        Collections2.addAll(Transforms.transform(parameters, new UnaryFunction.Evaluator(ctx)), evalParams);
        return Collections2.toArray(evalParams.result(), Object.class);
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 73;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
