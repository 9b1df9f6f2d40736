package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.inet.mftserver.domain.lang.syntax.expression.ParameterExpressionFactory;
import com.elrorio.util.Context2;
import com.elrorio.util.Element2;
import com.elrorio.util.Parameters;
import com.elrorio.util.lifecycle.StateException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ExpressionState extends Element2 implements CharEvent.Handler, NewExpressionEvent.Handler, EofEvent.Handler {

    private static final String message;

    static {
        message = decode("".toCharArray());
    }

    private final char terminator;

    private final List<UnaryFunction<ExpressionContext, Object>> parts;

    private final StringBuilder buffer;

    private boolean pending;

    public ExpressionState(char terminator, List<UnaryFunction<ExpressionContext, Object>> parts) {
        this.terminator = terminator;
        Parameters.assertNotNull(parts);
        this.parts = parts;
        this.buffer = new StringBuilder();
    }

    // Reverses the per-character XOR masking of an embedded string.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (27 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void handleChar(CharEvent event, Context2 context) throws StateException {
        char character = event.character;
        if (character == terminator && !pending) {
            pending = true;
            return;
        }
        // inside unbalanced parentheses the terminator is kept as part of the expression
        if (character == terminator && pending && !isBalanced()) {
            pending = false;
            buffer.append(terminator);
            return;
        }
        if (pending && isBalanced()) {
            flushExpression();
            context.push(new NewConstantEvent());
            context.push(event);
        } else {
            pending = false;
            buffer.append(character);
        }
    }

    private boolean isBalanced() {
        String value = this.buffer.toString();
        long open = value.chars().filter(ch -> ch == '(').count();
        long close = value.chars().filter(ch -> ch == ')').count();
        return open == close;
    }

    @Override
    public void handleNewExpression(NewExpressionEvent event, Context2 context) throws StateException {
    }

    @Override
    public void handleEof(EofEvent event, Context2 context) throws StateException {
        if (pending) {
            flushExpression();
            context.push(new EndEvent());
        } else {
            throw new StateException(message);
        }
    }

    private void flushExpression() throws StateException {
        String value = buffer.toString();
        try {
            if (value.length() > 0) {
                parts.add(ParameterExpressionFactory.create(value));
            }
            buffer.setLength(0);
            pending = false;
        } catch (Exception e) {
            throw StateException.wrap(e);
        }
    }

}
