package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.inet.mft.functions.ConcatExpression;
import com.elrorio.util.Assert;
import com.elrorio.util.Operation;
import com.elrorio.util.Preconditions;
import com.elrorio.util.State;
import com.elrorio.util.EndState;
import com.elrorio.util.StateMachine;
import com.elrorio.util.Transition;
import com.elrorio.util.TransitionTable;
import com.elrorio.util.ValueHolder;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedList;
import java.util.List;

public class ParseParameterOperation extends Operation {
    private static final char EXPRESSION_CHAR = '%';

    private final List<UnaryFunction<ExpressionContext, Object>> parts;

    public static ParseParameterOperation forData(String data) {
        int flag = EofEvent.flag;
        List<UnaryFunction<ExpressionContext, Object>> parts = new LinkedList<UnaryFunction<ExpressionContext, Object>>();
        ConstantState constantState = new ConstantState(EXPRESSION_CHAR, parts);
        ExpressionState expressionState = new ExpressionState(EXPRESSION_CHAR, parts);
        EndState endState = new EndState();
        StateMachine stateMachine = new StateMachine(
                new Transition(constantState, CharEvent.class, constantState),
                new Transition(constantState, NewExpressionEvent.class, expressionState),
                new Transition(constantState, EofEvent.class, constantState),
                new Transition(constantState, EndEvent.class, endState),

                new Transition(expressionState, CharEvent.class, expressionState),
                new Transition(expressionState, NewConstantEvent.class, constantState),
                new Transition(expressionState, EofEvent.class, expressionState),
                new Transition(expressionState, EndEvent.class, endState));
        ParameterEventSource eventSource = new ParameterEventSource(data);
        ParseParameterOperation operation = new ParseParameterOperation(stateMachine, eventSource, constantState, endState, parts);
        if (flag != 0) {
            int assertFlag = Assert.flag;
            assertFlag++;
            Assert.flag = assertFlag;
        }
        return operation;
    }

    private ParseParameterOperation(TransitionTable transitionTable, ValueHolder eventSource, State initialState, State endState, List<UnaryFunction<ExpressionContext, Object>> parts) {
        super(transitionTable, eventSource, initialState, endState);
        Preconditions.checkNotNull(parts);
        this.parts = parts;
    }

    public UnaryFunction<ExpressionContext, Object> run() throws Exception {
        execute();
        return new ConcatExpression(parts);
    }
}
