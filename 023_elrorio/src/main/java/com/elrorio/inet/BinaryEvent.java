package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class BinaryEvent extends AbstractPayloadPacket {

    public static final String NAME;
    public static final byte[] NAME_BYTES;
    private final byte[] payload;
    private static final String[] strings;

    static {
        String[] values = new String[2];
        NAME = decode(toChars(""));
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        strings = values;
        NAME_BYTES = StringTools.encode(NAME, strings[0]);
    }

    public BinaryEvent(Session context, long seqNumber, boolean sent, byte[] payload) {
        super(context, seqNumber, NAME_BYTES, sent);
        Assert.notNull(payload);
        this.payload = payload;
    }

    public BinaryEvent(Session context, long seqNumber, boolean sent, String text) {
        this(context, seqNumber, sent, StringTools.encode(text, strings[0]));
    }

    public byte[] getData() {
        return payload;
    }

    public String getText() {
        return StringTools.decode(payload, strings[0]);
    }
    
    @Override
    public String getParametersString() {
        return super.getParametersString() + strings[1] + getText();
    }
    
    @Override
    protected void accept(EventHandler eventHandler) {
        ((BinaryHandler) eventHandler).handleBinary(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    // Restores the XOR-masked string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
