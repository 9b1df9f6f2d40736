package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;

import java.util.LinkedList;
import java.util.List;

@SuppressObfuscation
public class FunctionExpression extends UnaryFunction<ExpressionContext, Object> {

    //region Variables
    private String functionName;
    private List<UnaryFunction<ExpressionContext, Object>> parameters;
    //endregion


    //region Instance creation
    public FunctionExpression(String functionName, List<UnaryFunction<ExpressionContext, Object>> parameters) {
        Assert.notNull(functionName);
        this.functionName = functionName;

        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    public FunctionExpression() {
        this("", new LinkedList<UnaryFunction<ExpressionContext, Object>>());
    }
    //endregion


    //region Properties
    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        Assert.isValidString(functionName);
        this.functionName = functionName;
    }

    public List<UnaryFunction<ExpressionContext, Object>> getParameters() {
        return parameters;
    }

    public void setParameters(List<UnaryFunction<ExpressionContext, Object>> parameters) {
        Assert.notNull(parameters);
        this.parameters = parameters;
    }
    //endregion


    //region Evaluation

    @Override
    public Object evaluate(ExpressionContext context) {
        UnaryFunction<Object[], Object> function = context.getFunction(this.functionName);

        return function.evaluate(this.evaluateParameters(context));
    }
    //endregion


    //region Inherited Utility
    @Override
    public String toString() {
        return String.format(formats[0], this.functionName, this.argumentsToString());
    }
    //endregion


    //region Helpers

    private String argumentsToString() {
        int accessCount = ExpressionContext.accessCount;
        int loopStep = 0;
        StringBuilder arguments = new StringBuilder();

        for (UnaryFunction parameter : this.parameters) {
            if (loopStep++ > 0) {
                arguments.append(FunctionExpression.formats[1]);
            }

            arguments.append(parameter.toString());
            if (accessCount != 0) {
                break;
            }
        }

        return arguments.toString();
    }

    private Object[] evaluateParameters(ExpressionContext context) {
        CollectionAppender appender = CollectionAppender.listAppender();
        Algorithms.forEach(TransformIterator.iterator(this.parameters, new UnaryFunction.Evaluator(context)), appender);

        return Algorithms.toArray(appender.getCollection(), Object.class);
    }
    //endregion


    //region Class Utilities
    // XORs each character with a rotating five-value key
    private static String unscramble(char[] characters) {
        for (int i = 0, end = characters.length; end > i; ++i) {
            characters[i] ^= scrambleChars[i % 5];
        }

        return new String(characters).intern();
    }

    private static char[] prepareChars(String characterList) {
        char[] chars = characterList.toCharArray();

        if (2 > chars.length) {
            chars[0] ^= 0x1A;
        }

        return chars;
    }
    //endregion


    //region Constants
    private static final char[] scrambleChars = new char[]{
        33, 32, 117, 20, 26
    };

    private static final String formats[] = new String[]{
        unscramble(prepareChars(""))
    ,   unscramble(prepareChars(""))
    };
    //endregion
}
