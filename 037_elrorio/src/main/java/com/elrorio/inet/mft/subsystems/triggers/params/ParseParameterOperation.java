package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.inet.mft.functions.ConcatExpression;
import com.elrorio.util.Checks;
import com.elrorio.util.Counters;
import com.elrorio.util.EventQueue;
import com.elrorio.util.FinalState;
import com.elrorio.util.State;
import com.elrorio.util.StateMachineOperation;
import com.elrorio.util.Transition;
import com.elrorio.util.TransitionList;
import com.elrorio.util.TransitionTable;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedList;
import java.util.List;

public class ParseParameterOperation extends StateMachineOperation {
    private static final char EXPRESSION_CHAR = '%';

    private final List<UnaryFunction<ExpressionContext, Object>> parts;

    public static ParseParameterOperation forData(String data) {
        int count = EofEvent.eventCount;
        List parts = new LinkedList();
        ConstantState constant = new ConstantState(EXPRESSION_CHAR, parts);
        ExpressionState expression = new ExpressionState(EXPRESSION_CHAR, parts);
        FinalState end = new FinalState();
        TransitionList states = new TransitionList(new Transition(constant, CharEvent.class, constant),
                new Transition(constant, NewExpressionEvent.class, expression),
                new Transition(constant, EofEvent.class, constant),
                new Transition(constant, EndEvent.class, end),

                new Transition(expression, CharEvent.class, expression),
                new Transition(expression, NewConstantEvent.class, constant),
                new Transition(expression, EofEvent.class, expression),
                new Transition(expression, EndEvent.class, end));
        ParseParameterOperation operation = new ParseParameterOperation(states, new ParameterEventSource(data), constant, end, parts);
        if (count != 0) {
            int counter = Counters.counter;
            counter++;
            Counters.counter = counter;
        }
        return operation;
    }

    private ParseParameterOperation(TransitionTable transitions,
                                   EventQueue events,
                                   State start,
                                   State end,
                                   List<UnaryFunction<ExpressionContext, Object>> parts) {
        super(transitions,events,start, end);
        Checks.checkNotNull(parts);
        this.parts = parts;
    }

    public UnaryFunction<ExpressionContext, Object> run() throws Exception {
        execute();
        return new ConcatExpression(parts);
    }

}
