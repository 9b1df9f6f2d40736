package com.elrorio.ftpapplet;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

class TreeNodeComparator implements Comparator {
    private static final String errorMessage = xorDecode(toXorChars(""));

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof DefaultMutableTreeNode && o2 instanceof DefaultMutableTreeNode) {
            Object obj1 = ((DefaultMutableTreeNode) o1).getUserObject();
            Object obj2 = ((DefaultMutableTreeNode) o2).getUserObject();
            String str1 = obj1.toString();
            String str2 = obj2.toString();
            return str1.compareToIgnoreCase(str2);
        } else {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    private static char[] toXorChars(String string) {
        char[] encodedChars = string.toCharArray();

        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 25);
        }
        return encodedChars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key.
    private static String xorDecode(char[] encodedChars) {
        int s = encodedChars.length;
        char[] decodedChars = encodedChars;

        for (int i = 0; i < s; i++) {
            int keyInt;
            switch (i % 5) {
                case 0:
                    keyInt = 47;
                    break;
                case 1:
                    keyInt = 123;
                    break;
                case 2:
                    keyInt = 39;
                    break;
                case 3:
                    keyInt = 63;
                    break;
                default:
                    keyInt = 25;
                    break;
            }
            char enc = decodedChars[i];
            decodedChars[i] = (char)(enc ^ keyInt);
        }

        return new String(decodedChars).intern();
    }
}
