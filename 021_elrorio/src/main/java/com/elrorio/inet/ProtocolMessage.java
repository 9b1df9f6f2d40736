package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.util.event.EventHandler;

public final class ProtocolMessage extends Message {
    private static final String name;

    public ProtocolMessage(final Session request) {
        super(request);
    }

    @Override
    public String getName() {
        return ProtocolMessage.name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((ProtocolMessageHandler)handler).handle(this);
    }

    static {
        name = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 's');
        }
        return charArray;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(final char[] array) {
        int length = array.length;
        final char[] array2 = array;
        for (int n = 0; length > n; ++n) {
            final char[] array3 = array2;
            final int n2 = n;
            final int key;
            switch (n % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 115;
                    break;
            }
            array3[n2] = (char) (array3[n2] ^ key);
        }
        return new String(array2).intern();
    }
}
