package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.ByteArrays;
import com.elrorio.MessageWriter;

public class UnknownMessage extends Message<UnknownMessage.Handler> {

    public final int messageCode;
    public final byte[] data;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    public UnknownMessage(int messageCode, byte[] data) {
        this.messageCode = messageCode;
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
        return strings[0] + messageCode + strings[1] + ByteArrays.format(data) + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(UnknownMessage message, MessageWriter<Message> writer);
    }
}
