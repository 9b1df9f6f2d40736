package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.InputStream;
import java.util.Arrays;

public class ServerPacket extends MessageContext {

    public final String host;
    public final int port;
    public final String path;
    public final RadixValue[] filters;
    public final InputStream stream;

    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public ServerPacket(String host, int port, String path, RadixValue[] filters, InputStream stream) {
        ArgumentChecks.requireNonNull(host);
        this.host = host;
        this.port = port;
        ArgumentChecks.requireNonNull(path);
        this.path = path;
        ArgumentChecks.requireNonNull(filters);
        this.filters = filters;
        ArgumentChecks.requireNonNull(stream);
        this.stream = stream;
    }

    @Override
    public String toString() {
        int state = MessageContext.state;
        String s = strings[2] +
            host + '\'' +
            strings[0] + port +
            strings[4] + path + '\'' +
            strings[3] + Arrays.toString(filters) +
            strings[1] + stream +
            '}';
        if (state != 0) {
            Message.flag = !Message.flag;
        }
        return s;
    }

    // Undoes the XOR masking of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
