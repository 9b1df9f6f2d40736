package com.elrorio.inet.mftserver;

import com.elrorio.util.AbstractVisitor;
import com.elrorio.util.EventSink;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class TemplateBuilder extends AbstractVisitor implements TokenVisitor,
        EndVisitor, ElementVisitor {

    private final char delimiter;
    private final List<UnaryFunction<ExpressionContext, Object>> expressions;
    private final StringBuilder buffer;
    private boolean pending;

    public TemplateBuilder(char delimiter,
                           List<UnaryFunction<ExpressionContext, Object>> expressions) {
        this.delimiter = delimiter;
        Parameters.assertNotNull(expressions);
        this.expressions = expressions;
        this.buffer = new StringBuilder();
    }

    // A doubled delimiter yields a literal delimiter; a single one ends the expression text.
    @Override
    public void visitChar(CharToken token, EventSink sink) throws ProcessingException {
        String[] names = EndToken.getFlags();
        char ch = token.character;

        if (ch == delimiter && !pending) {
            pending = true;
        }
        else if ((ch == delimiter) && pending) {
            pending = false;

            buffer.append(delimiter);
        }
        else if (pending) {
            flushBuffer();

            sink.push(new StartToken());
            sink.push(token);
        }
        else {
            buffer.append(ch);
        }
    }

    @Override
    public void visitStart(StartTokenAlt startTokenAlt, EventSink sink)
            throws ProcessingException {
    }

    @Override
    public void visitEnd(EndToken endToken, EventSink sink) throws ProcessingException {
        String[] names = EndToken.getFlags();
        if (pending) {
            flushBuffer();

            sink.push(new FlushEvent());
        }
        else {
            throw new ProcessingException(strings);
        }
    }

    private void flushBuffer() throws ProcessingException {
        String text = buffer.toString();

        try {
            if (text.length() > 0) {
                Expression expression = ExpressionParser2.parse(text);

                expressions.add(expression);
            }
            buffer.setLength(0);

            pending = false;
        } catch (Exception e) {
            throw ProcessingException.wrap(e);
        }
    }

    private static final String strings;

    // Decodes the obfuscated error message.
    static {
        char[] source = "".toCharArray();
        int length = source.length;
        int index = 0;
        int limit = length;
        char[] chars = source;
        int key = 110;
        int phase;
        if (length <= 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                int key2 = key;
                char[] chars2 = chars;
                int idx = index;
                while (true) {
                    char[] chars3 = chars2;
                    int pos = idx;
                    int key3 = key2;
                    char c = chars2[idx];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 67;
                            break;
                        case 1:
                            mask = 81;
                            break;
                        case 2:
                            mask = 124;
                            break;
                        case 3:
                            mask = 37;
                            break;
                        case 4:
                            mask = 65;
                            break;
                        case 5:
                            mask = 122;
                            break;
                        default:
                            mask = 28;
                    }

                    chars3[pos] = (char)(c ^ (key3 ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    key2 = key;
                    chars2 = chars;
                    idx = key;
                }
                phase = 1;
            }
            else {
                int key2 = limit;
                char[] chars2 = chars;
                int idx = key;
                limit = key2;
                if (key2 <= index) {
                    String text = new String(chars).intern();
                    int pos = limit;
                    strings = text;
                    break;
                }
                phase = 0;
            }
        }
    }
}
