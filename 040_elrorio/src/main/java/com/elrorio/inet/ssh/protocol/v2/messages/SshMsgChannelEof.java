package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.net.handler.HandlerContext;

public class SshMsgChannelEof extends Message<SshMsgChannelEof.Handler> {

    public final int recipientChannel;

    public SshMsgChannelEof(int recipientChannel) {
        this.recipientChannel = recipientChannel;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, HandlerContext<Message> context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return prefix + recipientChannel + '}';
    }

    private static final String prefix;

    // decodes the toString prefix
    static {
        char[] charArray = "".toCharArray();
        for (int index = 0; index < charArray.length; index++) {
            charArray[index] = (char) (charArray[index] ^
                    (17 ^ ((index % 7 == 0) ? 87 : (index % 7 == 1) ? 65 : (index % 7 == 2) ? 83 : (index % 7 == 3) ? 81 : (index % 7 == 4) ? 82 : (index % 7 == 5) ? 16 : 110)));
        }
        prefix = new String(charArray).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelEof message, HandlerContext<Message> context);
    }
}
