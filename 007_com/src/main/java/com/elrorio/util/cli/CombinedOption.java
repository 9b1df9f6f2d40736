package com.elrorio.util.cli;

import com.elrorio.util.Assert;

public class CombinedOption extends SingleOption {
    public CombinedOption(String name, int position) {
        super(name, true, position);
    }

    @Override
    protected boolean found(String value) {
        // every character of the value must be one of the combined option letters
        for (int i = 0; i < value.length(); i++) {
            int indexOf = name.indexOf(value.charAt(i));
            Assert.isTrue(indexOf >= 0, invalidCharMessage);
        }

        return true;
    }

    // XORs the scrambled data with a rotating key.
    private static String decodeString(String data, int seed, int[] keys) {
        char[] chars = data.toCharArray();
        int k = 0;
        do {
            chars[k] = (char) (chars[k] ^ (seed ^ keys[k % 7]));
        } while (++k < chars.length);
        return new String(chars).intern();
    }

    private static final String invalidCharMessage =
            decodeString("", 117, new int[] {73, 126, 32, 72, 123, 55, 92});
}
