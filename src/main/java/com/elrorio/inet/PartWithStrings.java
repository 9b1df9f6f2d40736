package com.elrorio.inet;

import com.elrorio.MessageWriter;

import java.io.InputStream;
import java.util.Arrays;

public class PartWithStrings extends TransferRequest2<MessageListener3>  {

    private static final String[] strings = {
        /* 0 */ decode(toChars("")),
        /* 1 */ decode(toChars("")),
        /* 2 */ decode(toChars("")),
        /* 3 */ decode(toChars("")),
    };

    public PartWithStrings(String name, String contentType, NamedValue4[] headers, InputStream data) {
        super(contentType, name, headers, data);
    }

    @Override
    public void handle(MessageListener3 listener, MessageWriter<RuntimeFlags> messageWriter) {
        listener.onMessage(this, messageWriter);
    }

    @Override
    public String toString() {
        return strings[2] + path + '\'' + strings[0] + host + '\'' + strings[1] + Arrays.toString(parameters) + strings[3] + body + '}';
    }

    private static char[] toChars(String string) {
        char[] value = string.toCharArray();
        if (value.length < 2) value[0] ^= 63;
        return value;
    }

    private static String decode(char[] str) {
        int len = str.length;
        for (int i = 0; len > i; i++) str[i] ^= (char) switch (i % 5) {
            case 0 -> 108;
            case 1 -> 50;
            case 2 -> 26;
            case 3 -> 71;
            default -> 63;
        };
        return new String(str).intern();
    }

}
