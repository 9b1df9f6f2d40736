package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;

public class UserAuthInfoRequestPrompt {
    public final String prompt;
    public final boolean echo;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    public UserAuthInfoRequestPrompt(String prompt, boolean echo) {
        Preconditions.notNull((Object) prompt);
        this.prompt = prompt;
        this.echo = echo;
    }

    @Override
    public String toString() {
        return strings[1] + prompt + '\'' + strings[0] + echo + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
