package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelSuccess extends Message<SshMsgChannelSuccess.Handler> {

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelSuccess message, MessageConnection<Message> connection);
    }

    public final int recipientChannel;

    public SshMsgChannelSuccess(int recipientChannel) {
        this.recipientChannel = recipientChannel;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return toStringPrefix + recipientChannel +
                '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded strings
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

private static final String toStringPrefix = decode(94, prepare(""));
}
