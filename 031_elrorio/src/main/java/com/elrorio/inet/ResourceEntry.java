package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class ResourceEntry extends AbstractEntry {
    private static final String[] strings = {

            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public final String name;
    public final int code;
    public final String path;
    public final String owner;

    public ResourceEntry(String name, int code, String path, String owner) {
        ArgumentChecks.requireNonNull((Object) name);
        this.name = name;
        this.code = code;
        this.path = path;
        this.owner = owner;
    }


    @Override
    public String toString() {
        final boolean b = AbstractEntry.flag;


        final String s = strings[3] + this.name + '\'' + strings[1] + this.code + strings[0] + this.path + '\'' + strings[2] + '}';
        if (b) {
            Message.flag = !Message.flag;
        }
        return s;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= i % 5 == 0 ? 97 : i % 5 == 1 ? 42 : i % 5 == 2 ? 119 :
                    i % 5 == 3 ? 50 :
                            13;
        }
        return new String(chars).intern();
    }
}
