package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.ParseException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.State;
import com.elrorio.util.ValueHolder;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ConstantState extends State implements CharEvent.Handler, NewConstantEvent.Handler, EofEvent.Handler {
    private final char expressionStartChar;
    private final List<UnaryFunction<ExpressionContext, Object>> parts;
    private final StringBuilder buffer;
    private boolean expressionStartCharFound;
    private static final String ERROR_MESSAGE;

    // decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        ERROR_MESSAGE = new String(chars).intern();
    }

    public ConstantState(char expressionStartChar, List<UnaryFunction<ExpressionContext, Object>> parts) {
        this.expressionStartChar = expressionStartChar;
        Preconditions.checkNotNull(parts);
        this.parts = parts;
        this.buffer = new StringBuilder();
    }

    public void handle(CharEvent handlee, ValueHolder result) throws ParseException {
        int flag = EofEvent.flag;
        char ch = handlee.ch;
        if (ch == expressionStartChar && !expressionStartCharFound) {
            expressionStartCharFound = true;
            if (flag == 0) {
                return;
            }
        }

        if (ch == expressionStartChar && expressionStartCharFound) {
            expressionStartCharFound = false;
            buffer.append(expressionStartChar);
            if (flag == 0) {
                return;
            }
        }

        if (expressionStartCharFound) {
            partCompleted();
            result.setValue(new NewExpressionEvent());
            result.setValue(handlee);
            if (flag == 0) {
                return;
            }
        }

        buffer.append(ch);
    }

    public void handle(NewConstantEvent handlee, ValueHolder result) throws ParseException {
    }

    public void handle(EofEvent handlee, ValueHolder result) throws ParseException {
        if (!expressionStartCharFound) {
            partCompleted();
            result.setValue(new EndEvent());
            if (EofEvent.flag == 0) {
                return;
            }
        }
        throw new ParseException(ERROR_MESSAGE);
    }

    private void partCompleted() {
        String value = buffer.toString();
        if (value.length() > 0) {
            ConstantExpression part = new ConstantExpression(value);
            parts.add(part);
        }

        buffer.setLength(0);
        expressionStartCharFound = false;
    }
}
