package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;

public class UserAuthInfoRequestPrompt {

    private static final String[] labels = { decodeString(toCharKey("")),
                                             decodeString(toCharKey("")) };

    public final String prompt;
    public final boolean echo;


    public UserAuthInfoRequestPrompt(String prompt, boolean echo) {
        Preconditions.checkNotNull((Object) prompt);

        this.prompt = prompt;
        this.echo = echo;
    }

    public String toString() {

        return labels[0] + prompt + '\'' +
               labels[1] + echo + '}';
    }

    private static String decodeString(final char[] charKey) {
        final char[] chars = charKey;
        for(int i = 0, len = chars.length; i < len; i++)
        {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x34 : i % 5 == 1 ? 0x7c : i % 5 == 2 ? 0x61 : i % 5 == 3 ? 0x1d : 0x1c));
        }

        return new String(chars).intern();
    }

    private static char[] toCharKey(String key)
    {
        final char[] charKey = key.toCharArray();
        if (charKey.length < 2) charKey[0] = (char) (charKey[0] ^ 0x1c);

        return charKey;
    }


}
