package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.regex.Pattern;

public class RegexNameMatcher implements NameMatcher
{
    private final Pattern pattern;

    public RegexNameMatcher(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean matches(String name) {
        return pattern.matcher(name).matches();
    }

    @Override
    public String toString() {
        RegexFactory.getCachedStrings();

        String s = prefix + pattern + '}';
        if (Message.isNotInitialized()) {
            RegexFactory.setCachedStrings(new String[1]);
        }

        return s;
    }

    private static final String prefix = decode(126, toChars(""));

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
