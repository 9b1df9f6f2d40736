package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshMsgChannelRequestShell extends SshMsgChannelRequest<SshMsgChannelRequestShell.Handler> {

    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    public SshMsgChannelRequestShell(int recipientChannel, boolean wantReply) {
        super(recipientChannel, wantReply);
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

        return strings[1] + recipientChannel + strings[0] + wantReply + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelRequestShell message, MessageWriter<Message> handlerMessageWriter);
    }
}
