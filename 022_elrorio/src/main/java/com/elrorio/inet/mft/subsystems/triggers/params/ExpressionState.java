package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.inet.mft.subsystems.triggers.expression.ParameterExpressionFactory;
import com.elrorio.inet.mft.subsystems.triggers.expression.StringExpression;
import com.elrorio.util.ActionSource;
import com.elrorio.util.Parameters;
import com.elrorio.util.AsynchronousException;
import com.elrorio.util.State;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ExpressionState extends State implements CharEvent.Handler, NewExpressionEvent.Handler, EofEvent.Handler {

    private final char expressionEndChar;
    private final List<UnaryFunction<ExpressionContext, Object>> parts;
    private final StringBuilder buffer;

    private boolean expressionEndCharFound;

    public ExpressionState(char expressionEndChar, List<UnaryFunction<ExpressionContext, Object>> parts) {
        this.expressionEndChar = expressionEndChar;
        Parameters.assertNotNull(parts);
        this.parts = parts;
        this.buffer = new StringBuilder();
    }

    public void handle(CharEvent source, ActionSource state) throws AsynchronousException {
        char ch = source.ch;
        if (ch == expressionEndChar && !expressionEndCharFound) {
            expressionEndCharFound = true;
        } else if (ch == expressionEndChar && expressionEndCharFound) {
            // a doubled end char stands for the literal char
            expressionEndCharFound = false;
            buffer.append(expressionEndChar);
        } else if (expressionEndCharFound) {
            partCompleted();
            state.put(new NewConstantEvent());
            state.put(source);
        } else {
            buffer.append(ch);
        }
    }

    public void handle(NewExpressionEvent source, ActionSource state) throws AsynchronousException {
        // Nothing to do
    }

    public void handle(EofEvent source, ActionSource state) throws AsynchronousException {
        if (expressionEndCharFound) {
            partCompleted();
            state.put(new EndEvent());
        } else {
            throw new AsynchronousException(unterminatedMessage);
        }
    }

    private void partCompleted() throws AsynchronousException {
        String dat = buffer.toString();
        try {
            if (dat.length() > 0) {
                StringExpression func = ParameterExpressionFactory.expressionForData(dat);
                parts.add(func);
            }
            buffer.setLength(0);
            expressionEndCharFound = false;
        } catch (Exception ex) {
            AsynchronousException failure = new AsynchronousException(ex.getMessage());
            failure.initCause(ex);
            throw failure;
        }
    }

    private static final String unterminatedMessage =
        "".intern();
}
