package com.elrorio.inet;

import com.elrorio.Writer2;

public class IntValue extends HandledMessage<RequestHandler> {
    
    public final int value;
    private static final String strings = decodeString(stringToChars(""));
    
    public IntValue(int value) {
        this.value = value;
    }
    
    @Override
    public void handle(RequestHandler handler, Writer2<Message2> writer2) {
        handler.handle(this, writer2);
    }
    
    @Override
    public String toString() {
        return strings + value + '}';
    }
    
    private static char[] stringToChars(String str) {
        char[] ac = str.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char) (ac[0] ^ '\016');
        }
        return ac;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'A');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'O');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'R');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'f');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '\016');
            }
        }
        return new String(chars).intern();
    }
    
    
 }
