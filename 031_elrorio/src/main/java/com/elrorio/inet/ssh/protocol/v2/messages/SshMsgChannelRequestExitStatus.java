package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelRequestExitStatus extends SshMsgChannelRequest<SshMsgChannelRequestExitStatus.Handler> {

    public final int exitStatus;

    public SshMsgChannelRequestExitStatus(int recipientChannel, int exitStatus) {
        super(recipientChannel, false);
        this.exitStatus = exitStatus;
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
        return toStringLabels[0] + recipientChannel + toStringLabels[1] +
            wantReply + toStringLabels[2] + exitStatus + '}';
    }

    // Labels used by toString, stored XOR-encoded
    private static final String[] toStringLabels = {decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x54;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 84;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public static interface Handler extends Message.HandlerBase {

        public abstract void handle(SshMsgChannelRequestExitStatus message, MessageWriter<Message> writer);
    }
}
