package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.inet.mft.functions.ConcatExpression;
import com.elrorio.util.ActionSource;
import com.elrorio.util.AbstractStateMachine;
import com.elrorio.util.Parameters;
import com.elrorio.util.State;
import com.elrorio.util.Transition;
import com.elrorio.util.TransitionFunction;
import com.elrorio.util.TransitionTable;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedList;
import java.util.List;

public class ParseParameterOperation extends AbstractStateMachine {

    private static final char EXPRESSION_CHAR = '%';

    private final List<UnaryFunction<ExpressionContext, Object>> parts;

    public static ParseParameterOperation forData(String data) {
        List<UnaryFunction<ExpressionContext, Object>> parts
            = new LinkedList<UnaryFunction<ExpressionContext, Object>>();
        State constantState = new ConstantState(EXPRESSION_CHAR, parts);
        State expressionState = new ExpressionState(EXPRESSION_CHAR, parts);
        State endState = State.NULL;
        TransitionFunction transition = new TransitionTable(
            new Transition(constantState, CharEvent.class, constantState),
            new Transition(constantState, NewExpressionEvent.class, expressionState),
            new Transition(constantState, EofEvent.class, constantState),
            new Transition(constantState, EndEvent.class, endState),
            new Transition(expressionState, CharEvent.class, expressionState),
            new Transition(expressionState, NewConstantEvent.class, constantState),
            new Transition(expressionState, EofEvent.class, expressionState),
            new Transition(expressionState, EndEvent.class, endState));
        ActionSource eventSource = new ParameterEventSource(data);
        return new ParseParameterOperation(transition, eventSource, constantState, endState, parts);
    }

    private ParseParameterOperation(TransitionFunction transition,
                                    ActionSource eventSource,
                                    State initialState,
                                    State finalState,
                                    List<UnaryFunction<ExpressionContext, Object>> parts) {
        super(transition, eventSource, initialState, finalState);
        Parameters.assertNotNull(parts);
        this.parts = parts;
    }

    public UnaryFunction<ExpressionContext, Object> run() throws Exception {
        run2();
        return new ConcatExpression(parts);
    }
}
