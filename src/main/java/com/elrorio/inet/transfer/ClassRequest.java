package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class ClassRequest implements Request<ClassRequestHandler> {

    private final Class classType;
    private static final String STRING = decode(prepare(""));

    public ClassRequest(Class classType) {
        Assert.notNull(classType);
        this.classType = classType;
    }

    public boolean accept(ClassRequestHandler handler, EventContext context) throws RequestException {
        handler.handleClassRequest(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
        // do nothing
    }

    public Class getClassType() {
        return classType;
    }

    @Override
    public String toString() {
        return STRING + classType + '}';
    }

    // Prepares a masked string constant for decoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = result;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 100;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(result).intern();
    }
}
