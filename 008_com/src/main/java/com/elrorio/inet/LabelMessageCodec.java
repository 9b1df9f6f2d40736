package com.elrorio.inet;

import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LabelMessageCodec extends MessageCodec5 {

    private static final String label = decryptString(decryptChars(""));

    public Message2 read(InputStream in) throws IOException {
        String host = ShortStringCodec.readBigEndianValue(label, in);
        boolean encrypted = BooleanCodec.readValue(in);
        return new ConnectRequest(host, encrypted);
    }

    public void write(Message2 message, OutputStream out) throws IOException {
        ConnectRequest request = (ConnectRequest)message;
        ShortStringCodec.writeBigEndianValue(request.host, label, out);
        BooleanCodec.writeValue(request.encrypted, out);
    }

    // Decodes an obfuscated string constant
    private static char[] decryptChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            char first;
            first =

            chars[i];

            {
                first ^= 39;
            }
            chars[i] = first;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        int len = chars.length;
        for (int i=0; i<len; i++) {
            char e;
            char c = chars[i];
            switch(i % 5) {
                case 0:
                    e = 'G';
                    break;

                case 1:
                    e = 'h';
                    break;

                case 2:
                    e = '\n';
                    break;

                case 3:
                    e = '{';
                    break;

                default:
                    e = '\'';
            }

            chars[i] = (char)(c ^ e);
        }

        return (new String(chars)).intern();
    }


}
