package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;

@SuppressWarnings("squid:S00101")
public abstract class MessageCodec2 implements DataCodec<Message> {

    protected static final int VERSION = 5;

    private static Preconditions[] registry;
    private static final String messagePrefix;

    static {
        setRegistry(new Preconditions[3]);
        messagePrefix = decode("");
    }

    protected void checkVersion(int version) throws IOException {
        if (version != 5) {
            throw new IOException(messagePrefix + version);
        }
    }

    public static void setRegistry(Preconditions[] registry) {
        MessageCodec2.registry = registry;
    }

    public static Preconditions[] getRegistry() {
        return registry;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 68;
                    break;
                case 4:
                    key = 19;
                    break;
                case 5:
                    key = 73;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (78 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
