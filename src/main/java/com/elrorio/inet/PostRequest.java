package com.elrorio.inet;

import com.elrorio.MessageConnection;

import java.io.InputStream;
import java.util.Arrays;

public class PostRequest extends Request<FileListListener> {
    public PostRequest(String url, String name, RadixValue[] headers, InputStream body) {
        super(name, url, headers, body);
    }

    public void handle(FileListListener handler, MessageConnection<IntArrayHolder> connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return PostRequest.strings[1]+url+'\''+PostRequest.strings[0]+name+'\''+PostRequest.strings[2]+

Arrays.toString(headers)+PostRequest.strings[3]+body+'}';
    }

    private static final String[] strings;



    // Decodes the text fragments used by toString; each later fragment's length is read from the data.
    static {
        String[] result = new String[4];
        int x = 0;
        String s = "";
        int chunkSize = s.length();
        char divider = '\u0013';
        int start = -1;
        int key = 59;
        boolean lastPart = false;
        while (true) {
            start++;
            String elem = s.substring(start, start + divider);
            result[x++] = decrypt(key, toXorChars(elem));
            if ((start += divider) < chunkSize) {
                divider = s.charAt(start);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            s = "";
            chunkSize = s.length();
            divider = '\n';
            start = -1;
            key = 12;
        }

        strings = result;
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x68;
        return chars;
    }

    private static String decrypt(int s, char[] chars){
        int i = 0;

        for (int x = chars.length; x > i; i++)
            chars[i] ^= s ^
                (i % 7 == 0 ? 0x75 : i % 7 == 1 ? 0x60 : i % 7 == 2 ?
                0x45 : i % 7 == 3 ? 0x7c : i % 7 == 4 ? 0x48 : i % 7 ==
                5 ? 0x33 : 0x68);

        return String.valueOf(chars).intern();
    }

}
