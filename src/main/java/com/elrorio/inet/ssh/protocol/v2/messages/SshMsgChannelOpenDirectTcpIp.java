package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelOpenDirectTcpIp extends SshMsgChannelOpen<SshMsgChannelOpenDirectTcpIp.Handler> {

    public final String host;
    public final int port;
    public final String originatorAddress;
    public final int originatorPort;

    public SshMsgChannelOpenDirectTcpIp(int senderChannel, long initialWindowSize, int maxPacketSize, String host, int port, String originatorAddress, int originatorPort) {
        super(senderChannel, initialWindowSize, maxPacketSize);
        Preconditions.requireNonNull((Object) host);
        this.host = host;
        this.port = port;
        Preconditions.requireNonNull((Object) originatorAddress);
        this.originatorAddress = originatorAddress;
        this.originatorPort = originatorPort;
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
                .append(labels[3])
                .append(senderChannel)
                .append(labels[0])
                .append(initialWindowSize)
                .append(labels[6])
                .append(maxPacketSize)
                .append(labels[2])
                .append(host)
                .append('\'')
                .append(labels[4])
                .append(port)
                .append(labels[5])
                .append(originatorAddress)
                .append('\'')
                .append(labels[1])
                .append(originatorPort)
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelOpenDirectTcpIp message, MessageConnection<Message> messageConnection);
    }

    private static final String[] labels;

    private static char[] toXorChars( String data) {
        char str[] = data.toCharArray();
        if (str.length < 2)
            str[0] ^= 105;
        return str;
    }

    // XORs each char with the key and a repeating seven-value pattern.
    private static String decryptString(int key, char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            str[i] ^= key ^ (
                    i % 7 == 0 ? 26 :
                    i % 7 == 1 ? 126 :
                    i % 7 == 2 ? 109 :
                    i % 7 == 3 ? 91 :
                    i % 7 == 4 ? 48 :
                    i % 7 == 5 ? 4 :
                    105);
        }
        return new String(str).intern();
    }

    // Decodes the length-prefixed label strings from two encoded parts, each with its own key.
    static {
        int  idx = -1;
        String data = "";
        int interval = "".length();
        char sym = 20;
        int  key = 116;
        String[] values = new String[7];
        int pos = 0;
        boolean secondPart = false;
        while (true) {
            idx++;
            values[pos++] = decryptString(key, toXorChars(data.substring(idx, idx + sym)));
            idx += sym;
            if (idx < interval) {
                sym = data.charAt(idx);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            data = "";
            interval = "".length();
            sym = 21;
            key = 18;
            idx = -1;
        }
        labels = values;
    }
}
