package com.elrorio.inet;

import com.elrorio.MessageWriter;

public class ErrorCodeMessage extends DispatchableMessage<ResponseHandler5> {

    private static final String TO_STRING_PREFIX = decode(prepare(""));
    public final int code;

    public ErrorCodeMessage(int code) {
        this.code = code;
    }

    @Override
    public void handle(ResponseHandler5 visitor, MessageWriter<Message2> writer) {
        visitor.handle(this, writer);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + (code) + '}';
    }

    // Restores an encoded string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
