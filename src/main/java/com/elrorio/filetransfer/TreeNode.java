package com.elrorio.filetransfer;

import java.util.Collection;

public class TreeNode<T> {

    public final T item;
    public final Collection<T> children;

    public TreeNode(T item, Collection<T> children) {
        this.item = item;
        this.children = children;
    }

    @Override
    public String toString() {
        return stringTable[0] + item +
               stringTable[1] + children +
               '}';
    }

    private static final int[] keys = {
            56,
            91,
            75,
            54,
            4
    };

    private static final String[] stringTable = {
            decodeString(toChars("")),
            decodeString(toChars(""))
    };

    private static char[] toChars(String text) {
        char[] data = text.toCharArray();
        if (data.length < 2)
            data[0] ^= keys[4]; // short strings get an extra XOR on the first char
        return data;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, n = data.length; i < n; ++i)
            data[i] ^= keys[i % keys.length];
        return new String(data).intern();
    }

}
