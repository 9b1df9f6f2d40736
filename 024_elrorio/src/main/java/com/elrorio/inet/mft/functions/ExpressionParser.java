package com.elrorio.inet.mft.functions;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ExpressionParser {

    /**
     * Parses the given input into an executable expression.
     *
     * @param input contains the expression to parse.
     * @return executable expression.
     */
    public static UnaryFunction<ExpressionContext, Object> parse(String input) {
        List<UnaryFunction<ExpressionContext, Object>> buffer = CollectionTools.newLinkedList();
        ExpressionReader reader = new ExpressionReader(input);

        UnaryFunction expression;
        while((expression = reader.read()) != null){
            buffer.add(expression);
        }

        return new PropertyExpression(Algorithms.toArray(buffer, UnaryFunction.class));
    }

}
