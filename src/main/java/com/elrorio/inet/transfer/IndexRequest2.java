package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class IndexRequest2 implements Request<IndexRequestHandler> {

    private final int index;

    public IndexRequest2(int index) {
        this.index = index;
    }

    public boolean accept(IndexRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws Request.RequestException {
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return encoded + index + "}";
    }

    private static final String encoded = decodeString(toKeyedChars(""));

    private static char[] toKeyedChars(String string) {

        char[] encodedChars = string.toCharArray();

        // single-character strings are additionally XORed with a fixed key
        if (encodedChars.length < 2)
            encodedChars[0] ^= 0x2E;


        return encodedChars;

    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeString(char[] encodedChars) {

        for (int i = 0, len = encodedChars.length; i < len; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 46;
                    break;
            }
            encodedChars[i] ^= (char) key;

        }

        return new String(encodedChars).intern();
    }
}
