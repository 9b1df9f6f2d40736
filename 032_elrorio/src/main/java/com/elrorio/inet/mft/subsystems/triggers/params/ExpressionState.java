package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.inet.mft.subsystems.triggers.expression.ParameterExpressionFactory;
import com.elrorio.inet.mft.subsystems.triggers.expression.StringExpression;
import com.elrorio.util.ParseException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.State;
import com.elrorio.util.ValueHolder;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ExpressionState extends State implements CharEvent.Handler, NewExpressionEvent.Handler, EofEvent.Handler {
    private final char expressionEndChar;
    private final List<UnaryFunction<ExpressionContext, Object>> parts;
    private final StringBuilder buffer;
    private boolean expressionEndCharFound;
    private static final String ERROR_MESSAGE;

    // decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        ERROR_MESSAGE = new String(chars).intern();
    }

    public ExpressionState(char expressionEndChar, List<UnaryFunction<ExpressionContext, Object>> parts) {
        this.expressionEndChar = expressionEndChar;
        Preconditions.checkNotNull(parts);
        this.parts = parts;
        this.buffer = new StringBuilder();
    }

    public void handle(CharEvent handlee, ValueHolder result) throws ParseException {
        int flag = EofEvent.flag;
        char ch = handlee.ch;
        if (ch == expressionEndChar && !expressionEndCharFound) {
            expressionEndCharFound = true;
            if (flag == 0) {
                return;
            }
        }

        if (ch == expressionEndChar && expressionEndCharFound) {
            expressionEndCharFound = false;
            buffer.append(expressionEndChar);
            if (flag == 0) {
                return;
            }
        }

        if (expressionEndCharFound) {
            partCompleted();
            result.setValue(new NewConstantEvent());
            result.setValue(handlee);
            if (flag == 0) {
                return;
            }
        }

        buffer.append(ch);
    }

    public void handle(NewExpressionEvent handlee, ValueHolder result) throws ParseException {
    }

    public void handle(EofEvent handlee, ValueHolder result) throws ParseException {
        if (expressionEndCharFound) {
            partCompleted();
            result.setValue(new EndEvent());
            if (EofEvent.flag == 0) {
                return;
            }
        }
        throw new ParseException(ERROR_MESSAGE);
    }

    private void partCompleted() throws ParseException {
        String value = buffer.toString();
        try {
            if (value.length() > 0) {
                StringExpression part = ParameterExpressionFactory.expressionForData(value);
                parts.add(part);
            }

            buffer.setLength(0);
            expressionEndCharFound = false;
        } catch (Exception e) {
            throw ParseException.wrap(e);
        }
    }
}
