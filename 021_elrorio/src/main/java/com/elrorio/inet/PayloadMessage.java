package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PayloadMessage extends Message {
    private final Header target;
    private static final String[] strings = {
/*  0 */        decodeString(toXorChars("")),
/*  1 */        decodeString(toXorChars("")),
    };

    public PayloadMessage(final Session connection, final Header target) {
        super(connection);
        Assert.notNull(target);
        this.target = target;
    }

    public Header getTarget() {
        return this.target;
    }

    @Override
    public String getName() {
        return PayloadMessage.strings[1];
    }

    @Override
    public String getParametersString() {
        return PayloadMessage.strings[0] + PacketSerializer.serialize(this.target);
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((PayloadMessageHandler)handler).handle(this);
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ '\u0002');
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
                    key = 28;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 2;
                    break;
            }
            array3[n2] = (char) (array3[n2] ^ key);
        }
        return new String(array2).intern();
    }
}
