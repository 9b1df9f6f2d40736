package com.elrorio.ftpapplet;

public class DefaultValues {
    
    public static String primary;
    public static String secondary;

    static {
        char[] chars = "".toCharArray();
        int size = chars.length;
        for (int i=0; i < size; i++) {
            switch(i%5) {
                case 0: chars[i] = (char)(chars[i] ^ 112); break;
                case 1: chars[i] = (char)(chars[i] ^ 118); break;
                case 2: chars[i] = (char)(chars[i] ^ 11); break;
                case 3: chars[i] = (char)(chars[i] ^ 85); break;
                default: chars[i] = (char)(chars[i] ^ 14); break;
            }
        }
        primary = new String(chars).intern();
    }
    
    static {
        char[] chars = "".toCharArray();
        int size = chars.length;
        for (int i=0; i < size; i++) {
            switch(i%5) {
                case 0: chars[i] = (char)(chars[i] ^ 112); break;
                case 1: chars[i] = (char)(chars[i] ^ 118); break;
                case 2: chars[i] = (char)(chars[i] ^ 11); break;
                case 3: chars[i] = (char)(chars[i] ^ 85); break;
                default: chars[i] = (char)(chars[i] ^ 14); break;
            }
        }
        secondary = new String(chars).intern();
    }
    
}
