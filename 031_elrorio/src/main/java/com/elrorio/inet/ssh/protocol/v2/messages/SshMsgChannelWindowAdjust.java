package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshMsgChannelWindowAdjust extends Message<SshMsgChannelWindowAdjust.Handler> {

    public final int recipientChannel;
    public final long bytesToAdd;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public SshMsgChannelWindowAdjust(int recipientChannel, long bytesToAdd) {
        this.recipientChannel = recipientChannel;
        Preconditions.checkGreaterOrEqual(bytesToAdd, 0L, strings[0]);
        this.bytesToAdd = bytesToAdd;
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
        return strings[1] + recipientChannel + strings[2] + bytesToAdd + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelWindowAdjust message, MessageWriter<Message> handlerMessageWriter);
    }
}
