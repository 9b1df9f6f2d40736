package com.elrorio.inet.mft.functions;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

/**
 * Facility represents property expression parser.
 *
 */
public class ExpressionParser {

    /**
     * Creates an expression from given textual representation.
     *
     * @param text the textual expression representation
     *
     * @return the new {@link UnaryFunction unary function} from {@link ExpressionContext context} to {@link Object}
     */
    public static UnaryFunction<ExpressionContext, Object> parse(String text) {
        List<UnaryFunction<ExpressionContext, Object>> expressions = CollectionTools.newLinkedList();
        ExpressionReader reader = new ExpressionReader(text);
        UnaryFunction<ExpressionContext, Object> expression;
        while ((expression = reader.read()) != null) {
            expressions.add(expression);
        }
        return new PropertyExpression(Algorithms.toArray(expressions, UnaryFunction.class));
    }
}
