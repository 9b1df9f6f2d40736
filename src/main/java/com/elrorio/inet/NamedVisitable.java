package com.elrorio.inet;

public class NamedVisitable extends BaseEvent {

    private static final String label = charsToString(stringToChars(""));

    private String name;

    public NamedVisitable(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void dispatch(MessageListener2 listener2) {
        if (listener2 != null) {
            listener2.handleConnectEvent(this);
        }
    }

    @Override
    public String toString() {
        return label + name;
    }

    private static char[] stringToChars(String string){
        char[] chars = string.toCharArray();
        int len = chars.length;
        if(len < 2) {
            chars[0] ^= 0x54; //extra mask for single characters
        }
        return chars;
    }

    private static String charsToString(char[] chars){
        int len = chars.length;
        for(int i=0; i < len; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: {
                    ch ^= 0x09; //mask
                    break;
                }
                case 1: {
                    ch ^= 0x10; //mask
                    break;
                }
                case 2: {
                    ch ^= 0x5c; //mask
                    break;
                }
                case 3: {
                    ch ^= 0x7d; //mask
                    break;
                }
                default:{
                    ch ^= 0x54; //mask
                    break;
                }
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
