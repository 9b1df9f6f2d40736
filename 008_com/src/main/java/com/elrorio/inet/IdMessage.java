package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public class IdMessage extends AsyncMessage<ResponseListener> {

    public final int id;

    private static final String label = decodeString(decodeChars(""));

    public IdMessage(int id) {
        this.id = id;
    }

    @Override
    public void handle(ResponseListener handler, AsyncMessageConnection<Value> connection) {
        handler.handleResponse(this, connection);
    }

    @Override
    public String toString() {
        return label + id + '}';
    }

    // XOR-decodes an embedded string
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '<';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask = 60;
            switch (i % 5) { case 0: mask = 30; break; case 1: mask = 117; break; case 2: mask = 28; break; case 3: mask = 70; }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
