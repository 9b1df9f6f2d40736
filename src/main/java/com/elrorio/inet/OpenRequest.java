package com.elrorio.inet;

public class OpenRequest extends HandledMessage<Dispatchable> {

    public final String name;
    public final long size;
    public final boolean overwrite;
    public final boolean binary;

    public OpenRequest(String name, long size, boolean overwrite, boolean binary) {
        com.elrorio.Preconditions2.checkNotNull((Object) name);
        this.name = name;
        this.size = size;
        this.overwrite = overwrite;
        this.binary = binary;
    }

    @Override
    public void handle(Dispatchable dispatchable, com.elrorio.Writer2<Message2> writer) {
        dispatchable.dispatch(this, writer);
    }

    @Override
    public String toString() {
        return OpenRequest.strings[1] + this.name + '\'' + strings[0] + this.size + strings[2] + this.overwrite + strings[3] + this.binary + '}';
    }

    private static char[] encodeChars(String toEncode) {
        char[] chars = toEncode.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (int) PARAMS[i % PARAMS.length]);
        }

        return (new String(chars)).intern();
    }

    private static final int[] PARAMS = new int[]{0x76, 0x1, 0x46, 0x4f, 0x2f};

    private static final String[] strings = new String[]{
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

}
