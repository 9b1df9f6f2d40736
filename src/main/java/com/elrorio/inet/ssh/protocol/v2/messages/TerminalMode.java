package com.elrorio.inet.ssh.protocol.v2.messages;

public class TerminalMode {

    public final int opcode;
    public final int value;

    public TerminalMode(int opcode, int value) {
        this.opcode = opcode;
        this.value = value;
    }

    public TerminalMode(Opcode opcode, int value) {
        this(opcode.code, value);
    }

    @Override
    public String toString() {
        return TerminalMode.lookupStrings[0] + opcode + TerminalMode.lookupStrings[1] + value + '}';
    }

    private static final String[] lookupStrings;

    private static char[] toKeyChars(final String str) {
        final char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }

        return chars;
    }

    private static String decryptString(final int key, final char[] chars) {
        char[] value = chars;
        int k = key;

        for (int index = 0, length = chars.length; length > index; index++) {
            value[index] ^= k ^ (index % 7 == 0 ? 101 : index % 7 == 1 ? 77 : index % 7 == 2 ? 27 : index % 7 == 3 ? 102 : index % 7 == 4 ? 25 : index % 7 == 5 ? 82 : 24);
        }

        return new String(value).intern();
    }

    static {
        final String[] strings = new String[2];

        String str = "";
        int length = str.length();

        int offset = -1;

        int size = 21;

        String chunk;
        int index = 0;

        do {
            offset++;
            chunk = str.substring(offset, offset + size);

            String tmp = decryptString(5, toKeyChars(chunk));

            strings[index++] = tmp;

            offset += size;

            if (offset >= length) {
                break;
            }

            size = str.charAt(offset);
        } while (true);

        lookupStrings = strings;
    }
}
