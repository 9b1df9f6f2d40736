package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.InputStream;
import java.util.Arrays;

public class ConnectionSettings extends IntArrayHolder {
    public final String host;
    public final int port;
    public final String user;
    public final RadixValue[] entries;
    public final InputStream stream;

    @Override
    public String toString() {
        int[] cache = IntArrayHolder.getCache();
        String result = new StringBuilder().append(labels[3]).append(this.host).append('\'').append(labels[0]).append(this.port).append(labels[4]).append(this.user).append('\'').append(labels[1]).append(Arrays.toString(this.entries)).append(labels[2]).append(this.stream).append('}').toString();
        if (cache == null) {
            Message.setInitialized(Message.getInitialized());
        }
        return result;
    }

    public ConnectionSettings(final String user, final int unsafeGlobal, final String uuid, final RadixValue[] thicknessControl, final InputStream pipushFactory) {
        Preconditions.requireNonNull((Object) user);
        this.host = user;

        this.port = unsafeGlobal;

        Preconditions.requireNonNull((Object) uuid);
        this.user = uuid;

        Preconditions.requireNonNull(thicknessControl);
        this.entries = thicknessControl;

        Preconditions.requireNonNull(pipushFactory);
        this.stream = pipushFactory;
    }

    private static final String[] labels;

    // Decodes the obfuscated labels used by toString.
    static {
        final String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\r';
        int position = -1;
        outer:
        while (true) {
            int key = 102;
            ++position;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                final String value = decodeString(key, decodeKey(chunk));
                switch (stage) {
                    case 0: {
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u001b';
                        position = -1;
                        break;
                    }
                }
                key = 7;
                ++position;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        labels = decoded;
    }

    private static char[] decodeKey(String str) {
        char[] array = str.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 115);
        }
        return array;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] = (char) (chars[index] ^ (key ^ (index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 115 : 113 : 111 : 12 : 89 : 119 : 113)));
            index++;
        }
        return new String(chars).intern();
    }
}
