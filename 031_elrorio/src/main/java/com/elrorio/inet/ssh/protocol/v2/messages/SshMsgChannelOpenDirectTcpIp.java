package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelOpenDirectTcpIp extends SshMsgChannelOpen<SshMsgChannelOpenDirectTcpIp.Handler> {

    public final String host;
    public final int port;
    public final String originatorAddress;
    public final int originatorPort;

    public SshMsgChannelOpenDirectTcpIp(int senderChannel, long initialWindowSize, int maxPacketSize, String host, int port, String originatorAddress, int originatorPort) {
        super(senderChannel, initialWindowSize, maxPacketSize);
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
        Preconditions.checkNotNull((Object) originatorAddress);
        this.originatorAddress = originatorAddress;
        this.originatorPort = originatorPort;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return toStringLabels[0] + senderChannel + toStringLabels[4] + initialWindowSize + toStringLabels[6] + maxPacketSize + toStringLabels[5] +
            host + '\'' + toStringLabels[1] + port + toStringLabels[3] +
            originatorAddress + '\'' + toStringLabels[2] + originatorPort + '}';
    }

    // Labels used by toString, stored XOR-encoded
    private static final String[] toStringLabels = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6e;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 110;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public static interface Handler extends Message.HandlerBase {

        public abstract void handle(SshMsgChannelOpenDirectTcpIp message, MessageWriter<Message> writer);
    }
}
