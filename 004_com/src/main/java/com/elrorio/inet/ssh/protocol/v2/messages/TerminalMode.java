package com.elrorio.inet.ssh.protocol.v2.messages;

public class TerminalMode {

    private static final String[] labels = { decodeString(toCharKey("")),
                                             decodeString(toCharKey("")) };

    public final int opcode;
    public final int value;


    public TerminalMode(int opcode, int value) {
        this.opcode = opcode;
        this.value = value;
    }

    public TerminalMode(Opcode opcode, int value) {
        this(opcode.code, value);
    }

    public String toString() {
        return labels[1] + opcode + labels[0] + value + '}';
    }

    private static String decodeString(final char[] charKey) {
        final char[] chars = charKey;
        for(int i = 0, len = chars.length; i < len; i++)
        {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x1d : i % 5 == 1 ? 0x3f : i % 5 == 2 ? 0x14 : i % 5 == 3 ? 0x27 : 0x7c));
        }

        return new String(chars).intern();
    }

    private static char[] toCharKey(String key)
    {
        final char[] charKey = key.toCharArray();
        if (charKey.length < 2) charKey[0] = (char) (charKey[0] ^ 0x7c);

        return charKey;
    }


}
