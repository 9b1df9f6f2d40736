package com.elrorio.inet;

import com.elrorio.Serializer;
import java.io.IOException;

public abstract class ResponseReader2 implements Serializer<InetConstants> {

    protected static final int EXPECTED_CODE = 5;
    private static final String decodedString;
    public static int instanceCount;

    protected void checkCode(int code) throws IOException{
        if(code != EXPECTED_CODE) {
            throw new IOException(decodedString + code);
        }
    }

    static {
        decodedString = xorDecode(toXorChars(""));
    }


    private static char[] toXorChars(String sequence) {
        char[] chars = sequence.toCharArray();
        if (chars.length < 2) {
            chars[0]^=35;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars) {
        for(int i=0, length=chars.length;i<length;i++) {
            int key;
            switch(i%5){
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 35;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
