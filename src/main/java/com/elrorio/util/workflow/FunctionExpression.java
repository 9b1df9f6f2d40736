package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;

import java.util.LinkedList;
import java.util.List;

/**
 * function expression
 */
@SuppressObfuscation
public class FunctionExpression extends UnaryFunction<ExpressionContext, Object> {

    private String functionName;
    private List<UnaryFunction<ExpressionContext, Object>> parameters;

    /**
     * create
     *
     * @param functionName
     * @param parameters
     */
    public FunctionExpression(String functionName, List<UnaryFunction<ExpressionContext, Object>> parameters) {
        Assert.notNull(functionName);
        this.functionName = functionName;
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    /**
     * default
     */
    public FunctionExpression() {
        this("", new LinkedList<UnaryFunction<ExpressionContext, Object>>());
    }

    /**
     * get function name
     *
     * @return function name
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * set function name
     *
     * @param functionName
     */
    public void setFunctionName(String functionName) {
        Assert.isValidString(functionName);
        this.functionName = functionName;
    }

    /**
     * get parameters
     *
     * @return list of parameters
     */
    public List<UnaryFunction<ExpressionContext, Object>> getParameters() {
        return parameters;
    }

    /**
     * set parameters
     *
     * @param parameters
     */
    public void setParameters(List<UnaryFunction<ExpressionContext, Object>> parameters) {
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    /**
     * evaluate
     *
     * @param source context
     * @return function result
     */
    @Override
    public Object evaluate(ExpressionContext source) {
        UnaryFunction<Object[], Object> function = source.getFunction(functionName);
        Object[] args = evaluateParameters(source);
        return function.evaluate(args);
    }

    /**
     * to string
     *
     * @return string
     */
    @Override
    public String toString() {
        return String.format(decodeTable[0], functionName, argumentsToString());
    }

    //
    // helpers
    //

    private String argumentsToString() {
        final int t = ExpressionContext.tickCount;
        StringBuilder sb = new StringBuilder();

        int index = 0;
        for (UnaryFunction func : parameters) {
            if (index++ > 0) {
                sb.append(decodeTable[1]);
            }
            sb.append(func.toString());

            if (t != 0) {
                break;
            }
        }

        return sb.toString();
    }

    private Object[] evaluateParameters(ExpressionContext source) {
        CollectionAppender result = CollectionAppender.listAppender();
        Algorithms.forEach(TransformIterator.iterator(parameters, new UnaryFunction.Evaluator(source)), result);
        return Algorithms.toArray(result.getCollection(), Object.class);
    }

    private static final String[] decodeTable = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 58;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, len = chars.length;
        for (; len > i; ) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = (int) 73L;
                    break;
                case 1:
                    key = (int) 35L;
                    break;
                case 2:
                    key = (int) 22L;
                    break;
                case 3:
                    key = (int) 72L;
                    break;
                default:
                    key = (int) 58L;
            }

            chars[i] ^= key;
            i++;
        }

        return new String(chars).intern();
    }
}
