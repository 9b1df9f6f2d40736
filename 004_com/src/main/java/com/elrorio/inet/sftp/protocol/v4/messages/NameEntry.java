package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions2;

public class NameEntry {

    public final String filename;
    public final FileAttributes attributes;

    public NameEntry(String filename, FileAttributes attributes) {
        Preconditions2.checkNotNull((Object) filename);
        this.filename = filename;
        Preconditions2.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return nameEntryStrings[0] + filename + '\'' + nameEntryStrings[1] + attributes + '}';
    }

    private static final String[] nameEntryStrings = {decodeString(prepareKey("")), decodeString(prepareKey(""))};
    
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6C;
        }
        return chars;
    }

    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, len = result.length; i < len; i++) {
            result[i] ^= switch (i % 5) {
                case 0 -> 0x43;
                case 1 -> 0x15;
                case 2 -> 0x12;
                case 3 -> 0x64;
                default -> 0x6C;
            };
        }
        return new String(result).intern();
    }
}
