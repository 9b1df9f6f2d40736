package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

public final class EmptyMessage extends Command {
    private static final String typeName = decodeString(toKeyedChars(""));

    public EmptyMessage(ConnectionContext echo) {
        super(echo);
    }

    @Override
    public String getName() {
        return typeName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EmptyMessageHandler)handler).handle(this);
    }

    // XOR-decodes a string constant with a five-char key
    private static String decodeString(char[] src) {
        char[] array = src;
        int len = src.length;

        for(int i = 0; len > i; i++) {
            array[i] ^= (char)(i % 5 == 0 ? 17 : (i % 5 == 1 ? 31 : (i % 5 == 2 ? 71 : (i % 5 == 3 ? 46 : 101))));
        }

        return (new String(array)).intern();
    }

    private static char[] toKeyedChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 101;
        }

        return array;
    }
}
