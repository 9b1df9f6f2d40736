package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public abstract class SshMsgChannelOpen<H extends Message.HandlerBase> extends Message<H> {

    public final int senderChannel;
    public final long initialWindowSize;
    public final int maxPacketSize;

    protected SshMsgChannelOpen(int senderChannel, long initialWindowSize, int maxPacketSize) {
        this.senderChannel = senderChannel;
        Preconditions.requireGreaterOrEqual(initialWindowSize, 0L, labels[1]);
        this.initialWindowSize = initialWindowSize;
        Preconditions.requireGreater(maxPacketSize, 0L, labels[0]);
        this.maxPacketSize = maxPacketSize;
    }

    private static final String[] labels;

    private static char[] toXorChars( String data) {
        char str[] = data.toCharArray();
        if (str.length < 2)
            str[0] ^= 43;
        return str;
    }

    // XORs each char with the key and a repeating seven-value pattern.
    private static String decryptString(int key, char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            str[i] ^= key ^ (
                    i % 7 == 0 ? 119 :
                    i % 7 == 1 ? 3 :
                    i % 7 == 2 ? 104 :
                    i % 7 == 3 ? 118 :
                    i % 7 == 4 ? 111 :
                    i % 7 == 5 ? 52 :
                    43);
        }
        return new String(str).intern();
    }

    // Decodes the length-prefixed label strings.
    static {
        int  idx = -1;
        String data = "";
        int interval = "".length();
        char sym = 20;
        int  key = 84;
        String[] values = new String[2];
        int pos = 0;
        while (true) {
            idx++;
            values[pos++] = decryptString(key, toXorChars(data.substring(idx, idx + sym)));
            idx += sym;
            if (idx >= interval) break;
            sym = data.charAt(idx);
        }
        labels = values;
    }
}
