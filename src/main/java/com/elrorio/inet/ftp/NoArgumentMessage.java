package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.event.EventHandler;

public final class NoArgumentMessage extends FtpCommand {

    private static final String name;

    public NoArgumentMessage(FtpSession source) {
        super(source);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((EventSource) eventHandler).handleQuit(this);
    }

    private static char[] toKeyedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6E;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int index = i;
            char character = chars[index];
            int maskKey = switch (i % 5) {
                case 0 -> 0x2F;
                case 1 -> 0x4A;
                case 2 -> 0x0F;
                case 3 -> 0x21;
                default -> 0x6E;
            };
            chars[index] = (char) (character ^ maskKey);
        }
        return new String(chars).intern();
    }

    static {
        name = decodeString(toKeyedChars(""));
    }
}
