package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.ByteArrays;
import com.elrorio.MessageWriter;

public class SshMsgChannelRequestUnknown extends SshMsgChannelRequest<SshMsgChannelRequestUnknown.Handler> {

    public final String requestType;
    public final byte[] data;
    private static final String[] strings = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public SshMsgChannelRequestUnknown(int recipientChannel, String requestType, boolean wantReply, byte[] data) {
        super(recipientChannel, wantReply);
        Preconditions.checkNotNull((Object) requestType);
        this.requestType = requestType;
        Preconditions.checkNotNull(data);
        this.data = data;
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
        return strings[2] + recipientChannel + strings[1] + requestType + '\'' + strings[0] + wantReply + strings[3] + ByteArrays.format(data) + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelRequestUnknown message, MessageWriter<Message> handlerMessageWriter);
    }
}
