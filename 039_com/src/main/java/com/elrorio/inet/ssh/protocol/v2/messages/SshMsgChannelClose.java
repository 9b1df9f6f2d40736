package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.net.connection.MessageConnection;

public class SshMsgChannelClose extends Message<SshMsgChannelClose.Handler>  {
    public final int recipientChannel;

    public SshMsgChannelClose(int recipientChannel) {
        this.recipientChannel = recipientChannel;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler h, MessageConnection<Message> connection) {
        h.handle(this, connection);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(prefix);
        sb.append(recipientChannel);
        sb.append('}');
        return sb.toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelClose msg, MessageConnection<Message> connection);
    }

    private static final String prefix;

    static {
        char[] a = "".toCharArray();
        int j = 0;
        do {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 91;
                    break;
            }
            a[j] = (char) (a[j] ^ (99 ^ mask));
        } while (++j < a.length);
        prefix = new String(a).intern();
    }
}
