package com.elrorio.inet;

import com.elrorio.MessageWriter;

import java.io.InputStream;
import java.util.Arrays;

public class DataMessage extends TransferRequest2<MessageHandler> {

    private static final String[] strings;

    public DataMessage(String path, String host, NamedValue4[] headers, InputStream data) {

        super(host, path, headers, data);

    }

    @Override
    public void handle(MessageHandler handler, MessageWriter<RuntimeFlags> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[3] + path + '\'' + strings[2] + host + '\'' + strings[1] + Arrays.toString(parameters) + strings[0] + body + '}';
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x62;
        return ac;
    }

    // XOR-decodes a string constant
    private static String decodeString(char[] ac) {
        int k = ac.length;
        char ac1[] = ac;
        for (int i = 0; k > i; i++) {
            char ac2[];
            char c = (ac2 = ac1)[i];
            switch(i % 5) {
                default:
                    c ^= 0x62;
                    break;
                case 0:
                    c ^= 0x18;
                    break;
                case 1:
                    c ^= 0x48;
                    break;
                case 2:
                    c ^= 0x2a;
                    break;
                case 3:
                    c ^= 0x4d;
                    break;
                case 4:
                    c ^= 0x62;
                    break;
            }
            ac2[i] = c;
            ac1 = ac2;
        }
        return (new String(ac1)).intern();
    }

    static  {
        String as[] = new String[4];
        as[0] = decodeString(decodeChars(""));
        as[1] = decodeString(decodeChars(""));
        as[2] = decodeString(decodeChars(""));
        as[3] = decodeString(decodeChars(""));
        strings = as;

    }
}
