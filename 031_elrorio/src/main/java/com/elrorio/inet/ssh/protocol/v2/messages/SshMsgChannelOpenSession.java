package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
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
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return toStringLabels[0] + senderChannel + toStringLabels[2] + initialWindowSize + toStringLabels[1] + maxPacketSize + '}';
    }

    // Labels used by toString, stored XOR-encoded
    private static final String[] toStringLabels = {decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x2c;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 44;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public static interface Handler extends Message.HandlerBase {

        public abstract void handle(SshMsgChannelOpenSession message, MessageWriter<Message> writer);
    }
}
