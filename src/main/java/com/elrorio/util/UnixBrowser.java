package com.elrorio.util;

public class UnixBrowser extends CommandBrowser {

    private static final String[] unixCommands;

    static {
        // decodes the obfuscated command texts packed into one string
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 11;
        int[] masks = {16, 74, 74, 108, 28, 36, 45};
        int pos = -1;
        do {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (84 ^ masks[i % 7]));
            }
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
            }
        } while (pos < packedLength);
        unixCommands = decoded;
    }

    public UnixBrowser() {
        super(unixCommands[0], unixCommands[2]);
    }

    @Override
    public boolean isAvailable() {
        try {
            return super.isAvailable() && Runtime.getRuntime().exec(unixCommands[1]).waitFor() == 0;
        } catch (Exception e) {//NOSONAR
            return false;
        }
    }

}
