package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.net.handler.HandlerContext;

public class SshMsgChannelFailure extends Message<SshMsgChannelFailure.Handler> {

    public final int recipientChannel;

    public SshMsgChannelFailure(int recipientChannel) {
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
                    (117 ^ ((index % 7 == 0) ? 25 : (index % 7 == 1) ? 19 : (index % 7 == 2) ? 29 : (index % 7 == 3) ? 69 : (index % 7 == 4) ? 121 : (index % 7 == 5) ? 12 : 47)));
        }
        prefix = new String(charArray).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelFailure message, HandlerContext<Message> context);
    }
}
