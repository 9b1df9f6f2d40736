package com.elrorio.inet.terminal.events;

import com.elrorio.inet.terminal.TerminalListener;

public class ExceptionEvent implements TerminalEvent {
    private Exception exception;

    // Flag consulted by control-flow checks across the terminal classes
    public static int controlFlag;

    public ExceptionEvent(Exception exception) {
        if (controlFlag != 0) {
            return;
        }
        if (exception == null) {
            throw new NullPointerException(decode(""));
        }
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public void accept(TerminalListener listener) {
        listener.onExceptionEvent(this);
    }

    // XOR-decodes an obfuscated string with a 5-byte repeating key
    private static String decode(String s) {
        char[] data = s.toCharArray();
        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (int)((new byte[]{0x7b, 0x2c, 0x6d, 0x6d, 0x72})[(i % 5)]);
        }

        return new String(data);
    }
}
