package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Arrays;

public class FunctionExpression extends UnaryFunction<ExpressionContext, Object> {

    //region Fields

    private String                              functionName;
    private UnaryFunction<ExpressionContext, Object>[] parameters;

    //endregion

    //region Constructors

    @SuppressWarnings({"unchecked", "unchecked"})
    public FunctionExpression(String functionName, UnaryFunction<ExpressionContext, Object>... parameters) {
        super();
        Assert.notNull(functionName);
        this.functionName = functionName;
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    @SuppressWarnings("UnusedDeclaration")
    public FunctionExpression() {
        this("");
    }

    //endregion

    //region Public methods

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        Assert.isValidString(functionName);
        this.functionName = functionName;
    }

    @SuppressWarnings("unchecked")
    public UnaryFunction<ExpressionContext, Object>[] getParameters() {
        return parameters;
    }

    @SuppressWarnings({"unchecked", "unchecked"})
    public void setParameters(UnaryFunction<ExpressionContext, Object>... parameters) {
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    @Override
    public Object evaluate(ExpressionContext context) {
        UnaryFunction<Object[], Object> function = context.getFunction(functionName);
        Object[] params = evaluateParameters(context);
        return function.evaluate(params);
    }

    @Override
    public String toString() {
        int i = ExpressionContext.expressionCount;
        String ret =
                strings[1] + functionName + '\''
                + strings[0] + Arrays.toString(parameters) + '}';

        if (AbstractEvent.flag) {
            i += 1;
            ExpressionContext.expressionCount = i;
        }

        return ret;
    }

    //endregion

    @SuppressWarnings("unchecked")
    private Object[] evaluateParameters(ExpressionContext context) {
        CollectionAppender appender = CollectionAppender.listAppender();
        TransformIterator iterator = TransformIterator.iterator(parameters,
                                                                new UnaryFunction.Evaluator(context));
        Algorithms.forEach(iterator, appender);
        return Algorithms.toArray(appender.getCollection(), Object.class);
    }

    //region Static fields

    private static final String[] strings = new String[] {decode(keyChars("")), decode(keyChars(""))};

    //endregion

    private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 112);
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
                    key = 26;
                    break;
                }

                case 1: {
                    key = 21;
                    break;
                }

                case 2: {
                    key = 66;
                    break;
                }

                case 3: {
                    key = 90;
                    break;
                }

                default: {
                    key = 112;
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
