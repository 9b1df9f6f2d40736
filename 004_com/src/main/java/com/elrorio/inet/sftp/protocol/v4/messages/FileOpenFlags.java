package com.elrorio.inet.sftp.protocol.v4.messages;

public class FileOpenFlags {

    public final boolean read;
    public final boolean write;
    public final boolean append;
    public final boolean create;
    public final boolean truncate;
    public final boolean exclusively;
    public final boolean text;

    public FileOpenFlags(boolean read, boolean write, boolean append, boolean create, boolean truncate, boolean exclusively, boolean text) {
        this.read = read;
        this.write = write;
        this.append = append;
        this.create = create;
        this.truncate = truncate;
        this.exclusively = exclusively;
        this.text = text;
    }

    @Override
    public String toString() {
        return openFlagStrings[1] + read +
                openFlagStrings[6] + write +
                openFlagStrings[4] + append +
                openFlagStrings[2] + create +
                openFlagStrings[5] + truncate +
                openFlagStrings[3] + exclusively +
                openFlagStrings[0] + text + '}';
    }

    private static final String[] openFlagStrings = {decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey(""))};
    
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, len = result.length; i < len; i++) {
            result[i] ^= switch (i % 5) {
                case 0 -> 0x54;
                case 1 -> 0x0C;
                case 2 -> 0x36;
                case 3 -> 0x4E;
                default -> 0x43;
            };
        }
        return new String(result).intern();
    }

}
