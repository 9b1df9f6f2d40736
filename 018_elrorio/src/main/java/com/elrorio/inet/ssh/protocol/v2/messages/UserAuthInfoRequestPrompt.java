package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;

public class UserAuthInfoRequestPrompt {

    public final String prompt;
    public final boolean echo;

    public UserAuthInfoRequestPrompt(String prompt, boolean echo) {
        Preconditions.requireNonNull((Object) prompt);
        this.prompt = prompt;
        this.echo = echo;
    }

    @Override
    public String toString() {
        return UserAuthInfoRequestPrompt.lookupStrings[0] + prompt + '\'' + UserAuthInfoRequestPrompt.lookupStrings[1] + echo + '}';
    }

    private static final String[] lookupStrings;

    private static char[] toKeyChars(final String str) {
        final char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }

        return chars;
    }

    private static String decryptString(final int key, final char[] chars) {
        char[] value = chars;
        int k = key;

        for (int index = 0, length = chars.length; length > index; index++) {
            value[index] ^= k ^ (index % 7 == 0 ? 12 : index % 7 == 1 ? 59 : index % 7 == 2 ? 102 : index % 7 == 3 ? 51 : index % 7 == 4 ? 25 : index % 7 == 5 ? 10 : 32);
        }

        return new String(value).intern();
    }

    static {
        final String[] strings = new String[2];

        String str = "";
        int length = str.length();

        int offset = -1;

        int size = 35;

        String chunk;
        int index = 0;

        do {
            offset++;
            chunk = str.substring(offset, offset + size);

            String tmp = decryptString(37, toKeyChars(chunk));

            strings[index++] = tmp;

            offset += size;

            if (offset >= length) {
                break;
            }

            size = str.charAt(offset);
        } while (true);

        lookupStrings = strings;
    }
}
