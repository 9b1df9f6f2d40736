package com.elrorio.ftpapplet;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A TreeNodeComparator is used to sort DefaultMutableTreeNode objects.
 */

class TreeNodeComparator implements Comparator {

    private static final String errorMessage = decodeString(
            93,
            decodeChars(""));

    @Override
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof DefaultMutableTreeNode)
                || !(o2 instanceof DefaultMutableTreeNode))
            throw new IllegalArgumentException(errorMessage);
        else
            return ((DefaultMutableTreeNode) o1).getUserObject().toString()
                    .compareToIgnoreCase(
                            ((DefaultMutableTreeNode) o2).getUserObject()
                                    .toString());
    }

    // Decoding utils

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 39;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= key ^ (i % 7 == 0 ? 43
                    : (i % 7 == 1 ? 66 : (i % 7 == 2 ? 50
                            : (i % 7 == 3 ? 28 : (i % 7 == 4 ? 90
                                    : (i % 7 == 5 ? 17 : 39))))));
        }
        return new String(chars).intern();
    }
}
