package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.Preconditions;

public class UserAuthInfoRequestPrompt {
    public final String prompt;
    public final boolean echo;
    private static final String[] strings = { decode(""), decode("") };

    public UserAuthInfoRequestPrompt(String prompt, boolean echo) {
        Preconditions.checkNotNull((Object) prompt);
        this.prompt = prompt;
        this.echo = echo;
    }

    @Override
    public String toString() {
        return  strings[1] +
                prompt + '\'' +
                strings[0] + echo +
                '}';
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
