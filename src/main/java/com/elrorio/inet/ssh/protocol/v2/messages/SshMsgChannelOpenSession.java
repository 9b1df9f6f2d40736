package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelOpenSession extends SshMsgChannelOpen<SshMsgChannelOpenSession.Handler> {

    public SshMsgChannelOpenSession(int senderChannel, long initialWindowSize, int maxPacketSize) {
        super(senderChannel, initialWindowSize, maxPacketSize);
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> messageConnection) {
        handler.handle(this, messageConnection);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[2])
                .append(senderChannel)
                .append(labels[0])
                .append(initialWindowSize)
                .append(labels[1])
                .append(maxPacketSize)
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelOpenSession message, MessageConnection<Message> messageConnection);
    }

    private static final String[] labels;

    private static char[] toXorChars( String data) {
        char str[] = data.toCharArray();
        if (str.length < 2)
            str[0] ^= 20;
        return str;
    }

    // XORs each char with the key and a repeating seven-value pattern.
    private static String decryptString(int key, char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            str[i] ^= key ^ (
                    i % 7 == 0 ? 85 :
                    i % 7 == 1 ? 121 :
                    i % 7 == 2 ? 2 :
                    i % 7 == 3 ? 124 :
                    i % 7 == 4 ? 7 :
                    i % 7 == 5 ? 91 :
                    20);
        }
        return new String(str).intern();
    }

    // Decodes the length-prefixed label strings.
    static {
        int  idx = -1;
        String data = "";
        int interval = "".length();
        char sym = 20;
        int  key = 110;
        String[] values = new String[3];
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
