package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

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
    public void accept(Handler handler, MessageConnection<Message> messageConnection) {
        handler.handle(this, messageConnection);
    }

    @Override
    public String toString() {
        return prefix + recipientChannel + '}';
    }

    private static final String prefix =
            decryptString(107,
                    toXorChars(""));

    private static char[] toXorChars( String data) {
        char str[] = data.toCharArray();
        if (str.length < 2)
            str[0] ^= 98;
        return str;
    }

    // XORs each char with the key and a repeating seven-value pattern.
    private static String decryptString(int key, char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            str[i] ^= key ^ (
                    i % 7 == 0 ? 48 :
                    i % 7 == 1 ? 115 :
                    i % 7 == 2 ? 28 :
                    i % 7 == 3 ? 93 :
                    i % 7 == 4 ? 58 :
                    i % 7 == 5 ? 117 :
                    98);
        }
        return new String(str).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelFailure message, MessageConnection<Message> messageConnection);
    }
}
