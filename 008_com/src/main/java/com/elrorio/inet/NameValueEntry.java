package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * NameValueEntry sends a key-value pair over a message channel.
 */
public class NameValueEntry implements Authenticator {

    public final String key;
    public final String value;
    private static final String[] strings = {decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};

    public NameValueEntry(String key, String value) {
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(value);
        this.value = value;
    }

    public void writeTo(MessageChannel2 channel) throws IOException {
        channel.exchange(new StringPairMessage(key, value));
    }

    @Override
    public String toString() {
        return strings[1] + key + '\'' + strings[0] + '}';
    }

    private static char[] toKeyedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 74;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int index = chars.length;
        int key;
        char ch;
        for (int i = 0; (index = index) > i; i++) {
            ch = chars[i];
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }

}
