package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.net.handler.HandlerContext;

public class SshMsgChannelClose extends Message<SshMsgChannelClose.Handler> {

    public final int recipientChannel;

    public SshMsgChannelClose(int recipientChannel) {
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
                    (88 ^ ((index % 7 == 0) ? 115 : (index % 7 == 1) ? 8 : (index % 7 == 2) ? 99 : (index % 7 == 3) ? 61 : (index % 7 == 4) ? 76 : (index % 7 == 5) ? 101 : 22)));
        }
        prefix = new String(charArray).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelClose message, HandlerContext<Message> context);
    }
}
