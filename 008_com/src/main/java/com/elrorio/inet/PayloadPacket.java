package com.elrorio.inet;

import com.elrorio.util.ArrayTools;

public class PayloadPacket extends AbstractHandlerEvent<PacketHandler> {
    public final int code;
    public final byte[] payload;
    private static final String[] STRINGS;

    public PayloadPacket(int sourceId, int targetId, int code, byte[] payload) {
        super(sourceId, targetId);
        this.code = code;
        this.payload = payload;
    }

    @Override
    public void accept(PacketHandler handler) {
        handler.handle(this);
    }

    @Override
    public String toString() {
        return STRINGS[2] + this.code + STRINGS[1] + ArrayTools.toString(this.payload) + STRINGS[0] + super.toString();
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 41);
        }
        return chars;
    }

    // XOR-decodes an entry of the string table with a five-character key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index++;
            chars[position] = (char)(chars[position] ^ switch (position % 5) {
                case 0: {
                    yield 127;
                }
                case 1: {
                    yield 40;
                }
                case 2: {
                    yield 93;
                }
                case 3: {
                    yield 10;
                }
                default: {
                    yield 41;
                }
            });
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[3];
        strings[0] = PayloadPacket.decodeString(PayloadPacket.stringToChars(""));
        strings[1] = PayloadPacket.decodeString(PayloadPacket.stringToChars(""));
        strings[2] = PayloadPacket.decodeString(PayloadPacket.stringToChars(""));
        STRINGS = strings;
    }
}
