package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.functions.ConcatExpression;
import com.elrorio.util.AbstractTraversal;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProcessingContext;
import com.elrorio.util.RequestRouter;
import com.elrorio.util.Binding;
import com.elrorio.util.Element2;
import com.elrorio.util.Resolver;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedList;
import java.util.List;

public class TemplateExpressionParser extends AbstractTraversal {

    private static final char DELIMITER = '%';

    private final List<UnaryFunction<ExpressionContext, Object>> functions;

    public static TemplateExpressionParser parse(String expression) {
        LinkedList<UnaryFunction<ExpressionContext, Object>> functions = new LinkedList<UnaryFunction<ExpressionContext, Object>>();

        boolean enabled = ModeToken.getEnabled();
        ConstantExpressionBuilder constantBuilder = new ConstantExpressionBuilder(DELIMITER, functions);
        ParsedExpressionBuilder parsedBuilder = new ParsedExpressionBuilder(DELIMITER, functions);
        Element2 terminal = Element2.NONE;

        Resolver resolver = new RequestRouter(
                new Binding(constantBuilder, CharToken.class, constantBuilder),
                new Binding(constantBuilder, EndToken.class, parsedBuilder),
                new Binding(constantBuilder, ModeToken.class, constantBuilder),
                new Binding(constantBuilder, DelimiterToken.class, terminal),

                new Binding(parsedBuilder, CharToken.class, parsedBuilder),
                new Binding(parsedBuilder, ConcludeToken.class, constantBuilder),
                new Binding(parsedBuilder, ModeToken.class, parsedBuilder),
                new Binding(parsedBuilder, DelimiterToken.class, terminal)
        );
        ProcessingContext source = new StringCharSource(expression);

        TemplateExpressionParser result = new TemplateExpressionParser(resolver, source, constantBuilder, terminal, functions);
        if (!enabled) {
            Parameters.setMarkers(new int[5]);
        }
        return result;
    }

    private TemplateExpressionParser(Resolver resolver, ProcessingContext context, Element2 commence, Element2 conclude, List<UnaryFunction<ExpressionContext, Object>> functions) {
        super(resolver, context, commence, conclude);

        Parameters.assertNotNull(functions);
        this.functions = functions;
    }

    public UnaryFunction<ExpressionContext, Object> toFunction() throws Exception {
        walk();
        return new ConcatExpression(functions);
    }
}
