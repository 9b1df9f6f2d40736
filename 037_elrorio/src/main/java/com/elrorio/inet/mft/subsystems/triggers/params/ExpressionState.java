package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.inet.mft.subsystems.triggers.expression.ParameterExpressionFactory;
import com.elrorio.inet.mft.subsystems.triggers.expression.StringExpression;
import com.elrorio.util.Checks;
import com.elrorio.util.EventQueue;
import com.elrorio.util.State;
import com.elrorio.util.StateMachineException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ExpressionState extends State implements CharEvent.Handler, NewExpressionEvent.Handler, EofEvent.Handler{

    private final List<UnaryFunction<ExpressionContext, Object>> parts;
    private final StringBuilder buffer;
    private final char expressionEndChar;

    private boolean expressionEndCharFound;

    public ExpressionState(char expressionEndChar, List<UnaryFunction<ExpressionContext, Object>> parts) {
        this.expressionEndChar = expressionEndChar;
        Checks.checkNotNull(parts);
        this.parts = parts;
        this.buffer = new StringBuilder();
    }

    public void handle(CharEvent event, EventQueue context) throws StateMachineException {
        int count = EofEvent.eventCount;
        char ch = event.ch;
        if(ch == expressionEndChar && !expressionEndCharFound){
            expressionEndCharFound = true;
            if (count == 0) return;
        }
        if(ch == expressionEndChar && expressionEndCharFound){
            expressionEndCharFound = false;
            buffer.append(expressionEndChar);
            if (count == 0) return;
        }
        if(expressionEndCharFound){
            partCompleted();
            context.post(new NewConstantEvent());
            context.post(event);
            if (count == 0) return;
        }
        buffer.append(ch);
    }

    public void handle(NewExpressionEvent event, EventQueue context) throws StateMachineException {
        //no-op
    }

    public void handle(EofEvent event, EventQueue context) throws StateMachineException {
        if (expressionEndCharFound) {
            partCompleted();
            context.post(new EndEvent());
            if (EofEvent.eventCount == 0) return;
        }
        throw new StateMachineException(message);
    }

    private void partCompleted() throws StateMachineException{
        String s = buffer.toString();
        try {
            if (s.length() > 0){
                StringExpression expression = ParameterExpressionFactory.expressionForData(s);
                parts.add(expression);
            }
            buffer.setLength(0);
            expressionEndCharFound = false;
        } catch (Exception e){
            throw StateMachineException.wrap(e);
        }
    }

    private static final String message;
    static{
        char key[] = {0x5c,0x58,0x24,0x65,0x4f};
        char tmp[] = "".toCharArray();
        int cnt = 0;
        for(int i = 0, ik = tmp.length; i < ik; i++)
            tmp[i] ^= (char)key[cnt++%key.length];
        message = new String(tmp).intern();
    }
}
