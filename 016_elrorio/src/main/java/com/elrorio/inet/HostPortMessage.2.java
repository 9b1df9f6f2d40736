package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.TransportAddress;

public class HostPortMessage extends Request2<HostPortMessageHandler> {

    public final String host;
    public final int port;

    private static final String[] labels =
            {decodeString(toCharsXor("")),
                    decodeString(toCharsXor("")),
                    decodeString(toCharsXor(""))};

    public HostPortMessage(String host, int port) {
        Assert.notNull(host);
        this.host = host;
        this.port = port;
    }

    public HostPortMessage(TransportAddress address) {
        this(address.getHost(), address.getPort());
    }

    @Override
    public void accept(HostPortMessageHandler h, AsyncMessageConnection<Message> c) {
        h.handle(this, c);
    }

    public TransportAddress toTransportAddress() {
        return new TransportAddress(host, port);
    }

    @Override
    public String toString() {
        return labels[2] + compressed + labels[1] + host + '\'' + labels[0] + port + '}';
    }

    private static char[] toCharsXor(String str) {
        final char[] chars = str.toCharArray();
        final int length = chars.length;
        if (length < 2) {
            chars[0] = (char) ('\023' ^ chars[0]);
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char[] chars) {
        int len = chars.length;
        char[] seq = chars;
        for (int i = 0; i < len; i++) {
            char c = seq[i];

            int mask;
            switch (i % 5) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 19;
            }

            seq[i] = (char) (c ^ mask);
        }

        return new String(chars).intern();
    }
}
