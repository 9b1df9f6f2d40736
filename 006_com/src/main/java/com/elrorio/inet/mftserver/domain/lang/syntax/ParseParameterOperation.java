package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.inet.mft.functions.ConcatExpression;
import com.elrorio.util.AbstractWalker;
import com.elrorio.util.Context2;
import com.elrorio.util.Dispatcher;
import com.elrorio.util.DispatchTable;
import com.elrorio.util.Element2;
import com.elrorio.util.Parameters;
import com.elrorio.util.Transition;
import com.elrorio.util.lifecycle.StateException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedList;
import java.util.List;

public class ParseParameterOperation extends AbstractWalker {

    private final List<UnaryFunction<ExpressionContext, Object>> parts;

    private static final char delimiter = '%';

    private static boolean flag = false;;

    static {
        if (!isFlagCleared()) {
            setFlag(true);
        }
    }

    public static ParseParameterOperation parse(String source) {
        LinkedList<UnaryFunction<ExpressionContext, Object>> parts = new LinkedList<>();

        ConstantState constantState = new ConstantState(delimiter, parts);
        ExpressionState expressionState = new ExpressionState(delimiter, parts);
        Element2 end = Element2.NULL_ELEMENT;

        Dispatcher dispatcher = new DispatchTable(
                new Transition(constantState, CharEvent.class, constantState),
                new Transition(constantState, NewExpressionEvent.class, expressionState),
                new Transition(constantState, EofEvent.class, constantState),
                new Transition(constantState, EndEvent.class, end),

                new Transition(expressionState, CharEvent.class, expressionState),
                new Transition(expressionState, NewConstantEvent.class, constantState),
                new Transition(expressionState, EofEvent.class, expressionState),
                new Transition(expressionState, EndEvent.class, end)
        );

        boolean flagSet = isFlag();

        ParseParameterOperation operation = new ParseParameterOperation(dispatcher, new ParameterEventSource(source), constantState, end, parts);

        if (flagSet) {
            Parameters.setFlags(new int[2]);
        }

        return operation;
    }

    private ParseParameterOperation(Dispatcher dispatcher, Context2 source, Element2 current, Element2 end,
                                    List<UnaryFunction<ExpressionContext, Object>> parts) {
        super(dispatcher, source, current, end);
        Parameters.assertNotNull(parts);
        this.parts = parts;
    }

    public UnaryFunction<ExpressionContext, Object> getExpression() throws StateException {
        traverse();
        if (parts.size() == 1) {
            return parts.get(0);
        }
        return new ConcatExpression(parts);
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean isFlag() {
        return flag;
    }

    public static boolean isFlagCleared() {
        return !isFlag();
    }

}
