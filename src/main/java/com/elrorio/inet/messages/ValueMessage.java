package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * <p/>
 * An extension of {@link com.elrorio.inet.AbstractMessageDispatch} dispatched to {@link ValueMessageHandler}
 * with an int value member.
 * 
 */
public class ValueMessage extends AbstractMessageDispatch<ValueMessageHandler> {

    public final int value;
    private static final String valueLabel;

    public ValueMessage(int value) {
        this.value = value;
    }

    @Override
    public Class handlerClass() {
        return ValueMessageHandler.class;
    }

    @Override
    public void accept(ValueMessageHandler handler, MessageConnection<AbstractMessageDispatch> source) {
        handler.visit(this, source);
    }

    @Override
    public String toString() {
        return valueLabel + value + '}';
    }

    static {
        // XOR-decodes the label; the first character is always decoded
        char[] chars = "".toCharArray();
        int charsLength = chars.length;
        int i = 0;
        do {
            char c = chars[i];
            int cipher;
            switch (i % 7) {
                case 0:
                    cipher = 69;
                    break;
                case 1:
                    cipher = 119;
                    break;
                case 2:
                    cipher = 44;
                    break;
                case 3:
                    cipher = 24;
                    break;
                case 4:
                    cipher = 9;
                    break;
                case 5:
                    cipher = 116;
                    break;
                default:
                    cipher = 42;

            }
            chars[i] = (char)(c ^ cipher);
            i++;
        } while (i < charsLength);
        valueLabel = new String(chars).intern();
    }
}
