package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshMsgChannelSuccess extends Message<SshMsgChannelSuccess.Handler> {


    public final int recipientChannel;
    private static final String prefix = decode(prepare(""));

    public SshMsgChannelSuccess(int recipientChannel) {
        this.recipientChannel = recipientChannel;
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
        return prefix + recipientChannel + '}';
    }

    // Decodes the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelSuccess message, MessageWriter<Message> handlerMessageWriter);
    }
}
