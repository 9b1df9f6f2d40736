package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshMsgChannelRequestSignal extends SshMsgChannelRequest<SshMsgChannelRequestSignal.Handler> {

    public final String signalName;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public SshMsgChannelRequestSignal(int recipientChannel, String signalName) {
        super(recipientChannel, false);
        Preconditions.checkNotNull((Object) signalName);
        this.signalName = signalName;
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
        return strings[2] + recipientChannel + strings[1] + wantReply + strings[0] + signalName + '\'' + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelRequestSignal message, MessageWriter<Message> handlerMessageWriter);
    }
}
