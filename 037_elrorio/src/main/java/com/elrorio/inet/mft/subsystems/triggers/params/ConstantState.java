package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Checks;
import com.elrorio.util.EventQueue;
import com.elrorio.util.State;
import com.elrorio.util.StateMachineException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ConstantState extends State implements CharEvent.Handler, NewConstantEvent.Handler, EofEvent.Handler{
    private final List<UnaryFunction<ExpressionContext, Object>> parts;
    private final char expressionStartChar;
    private final StringBuilder buffer;

    private boolean expressionStartCharFound;

    public ConstantState(char expressionStartChar, List<UnaryFunction<ExpressionContext, Object>> parts) {
        this.expressionStartChar = expressionStartChar;
        Checks.checkNotNull(parts);
        this.parts = parts;
        this.buffer = new StringBuilder();
    }

    public void handle(CharEvent event, EventQueue context) throws StateMachineException {
        int count = EofEvent.eventCount;
        char ch = event.ch;
        if(ch == expressionStartChar && !expressionStartCharFound){
            expressionStartCharFound = true;
            if (count == 0) return;
        }
        if(ch == expressionStartChar && expressionStartCharFound){
            expressionStartCharFound = false;
            buffer.append(expressionStartChar);
            if (count == 0) return;
        }
        if(expressionStartCharFound){
            partCompleted();
            context.post(new NewExpressionEvent());
            context.post(event);
            if (count == 0) return;
        }
        buffer.append(ch);
    }

    public void handle(NewConstantEvent event, EventQueue context) throws StateMachineException {
        //no-op
    }

    public void handle(EofEvent event, EventQueue context) throws StateMachineException {
        if (!expressionStartCharFound) {
            partCompleted();
            context.post(new EndEvent());
            if (EofEvent.eventCount == 0) return;
        }
        throw new StateMachineException(message);
    }

    private void partCompleted() {
        String s = buffer.toString();
        if (s.length() > 0){
            ConstantExpression expression = new ConstantExpression(s);
            parts.add(expression);
        }
        buffer.setLength(0);
        expressionStartCharFound = false;
    }

    private static final String message;
    static{
        char key[] = {0x60,0x5b,0x69,0x4d,0x42};
        char tmp[] = "".toCharArray();
        int cnt = 0;
        for(int i = 0, ik = tmp.length; i < ik; i++)
            tmp[i] ^= (char)key[cnt++%key.length];
        message = new String(tmp).intern();
    }
}
