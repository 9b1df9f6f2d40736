package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class ErrorResponse extends BaseOption {
    public final int code;
    public final String message;
    private static final String[] decodedStrings;

    public ErrorResponse(int code, String message) {
        this.code = code;
        Preconditions.checkNotNull((Object) message);
        this.message = message;
    }

    @Override
    public String toString() {
        boolean savedFlag = BaseOption.flag;
        StringBuilder builder = new StringBuilder();
        builder.append(decodedStrings[1]);
        builder.append(code);
        builder.append(decodedStrings[0]);
        builder.append(message);
        builder.append('\'');
        builder.append('}');
        String toString = builder.toString();
        if (Message.flag) {
            BaseOption.flag = !savedFlag;
        }
        return toString;
    }

    static {
        decodedStrings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    }

    private static char[] toXorChars(String sequence) {
        char[] chars = sequence.toCharArray();
        if (chars.length < 2) {
            chars[0]^=57;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars) {
        for(int i=0, length=chars.length;i<length;i++) {
            int key;
            switch(i%5){
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 57;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
