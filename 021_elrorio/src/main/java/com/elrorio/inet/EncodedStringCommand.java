package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class EncodedStringCommand extends Packet {

    private final byte[] value;

    private static final String ENCODING = xorDecodeToString(toXorChars(""));

    private static final String NAME = xorDecodeToString(toXorChars(""));

    private static final String TO_STRING_PREFIX = xorDecodeToString(toXorChars(""));
    private static final String TO_STRING_SEPARATOR = xorDecodeToString(toXorChars(""));

    public EncodedStringCommand(Session connection, long sequenceNumber, byte[] value) {
        super(connection, sequenceNumber);

        Assert.notNull(value);

        this.value = value;
    }

    public EncodedStringCommand(Session connection, String value) {
        this(connection, Packet.nextSequenceNumber(connection), StringTools.encode(value, ENCODING));
    }

    public byte[] getPayload() {
        return value;
    }

    public String getText() {
        return StringTools.decode(value, ENCODING);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getParametersString() {
        return TO_STRING_PREFIX + sequenceNumber + TO_STRING_SEPARATOR + getText();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ReplyHandlerContract) handler).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

}
