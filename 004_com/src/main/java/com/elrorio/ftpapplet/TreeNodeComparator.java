package com.elrorio.ftpapplet;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

class TreeNodeComparator implements Comparator {

    private static final String errorMessage = decodeString(
                decodeChars(""));

    TreeNodeComparator() {

    }

    @Override
    public int compare(Object obj1, Object obj2) {
        if (obj1 instanceof DefaultMutableTreeNode
                && obj2 instanceof DefaultMutableTreeNode) {
            String s1 = ((DefaultMutableTreeNode) obj1).getUserObject().toString();
            String s2 = ((DefaultMutableTreeNode) obj2).getUserObject().toString();

            return s1.compareToIgnoreCase(s2);
        }
        throw new IllegalArgumentException(errorMessage);
    }

    private static char[] decodeChars(String obfuscated)
    {
        char[] chars = obfuscated.toCharArray();
        if(chars.length < 2) {
            chars[0] = ((char)(chars[0] ^ 0x5d));
        }
                
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for(int i = 0, max = chars.length; i<max; i++) {
            switch(i % 5) {
                default:
                    chars[i] = ((char)(chars[i] ^ 93));
                    break;          
                case 0:
                    chars[i] = ((char)(chars[i] ^ 102));
                    break;          
                case 1:
                    chars[i] = ((char)(chars[i] ^ 100));
                    break;          
                case 2:
                    chars[i] = ((char)(chars[i] ^ 93));
                    break;          
                case 3:
                    chars[i] = ((char)(chars[i] ^ 79));
                    break;          
                }
        }
        
        return (new String(chars)).intern();
    }

}
