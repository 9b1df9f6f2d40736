package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ClassRequest implements Request<ClassRequestHandler> {
    private final Class clazz;
    private static final String LABEL = decode(toChars(""));

    public ClassRequest(Class clazz) {
        Assert.notNull(clazz);
        this.clazz = clazz;
    }

    public boolean accept(ClassRequestHandler classRequestHandler, EventContext eventContext) throws RequestException {
        classRequestHandler.handleClass(this, eventContext);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }

    public Class getClazz() {
        return clazz;
    }

    @Override
    public String toString() {
        return LABEL + clazz + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    // Restores the obfuscated label text.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
