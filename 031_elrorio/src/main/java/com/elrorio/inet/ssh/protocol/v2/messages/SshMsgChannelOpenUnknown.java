package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Bytes;
import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelOpenUnknown extends SshMsgChannelOpen<SshMsgChannelOpenUnknown.Handler> {

    public final String channelType;
    public final byte data[];

    public SshMsgChannelOpenUnknown(String channelType, int senderChannel, long initialWindowSize, int maxPacketSize, byte[] data) {
        super(senderChannel, initialWindowSize, maxPacketSize);
        Preconditions.checkNotNull((Object) channelType);
        this.channelType = channelType;
        Preconditions.checkNotNull(data);
        this.data = data;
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
        return toStringLabels[2] + channelType + '\'' + toStringLabels[4] + senderChannel +
            toStringLabels[1] + initialWindowSize + toStringLabels[0] + maxPacketSize + toStringLabels[3] +
            Bytes.format(data) + '}';
    }

    // Labels used by toString, stored XOR-encoded
    private static final String toStringLabels[] = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x4b;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 75;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public static interface Handler extends Message.HandlerBase {

        public abstract void handle(SshMsgChannelOpenUnknown message, MessageWriter<Message> writer);
    }
}
