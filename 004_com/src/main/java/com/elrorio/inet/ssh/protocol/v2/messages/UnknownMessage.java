package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.HexFormatter;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class UnknownMessage extends Message<UnknownMessage.Handler> {

    private static final String[] labels = { decodeString(toCharKey("")),
                                             decodeString(toCharKey("")) };

    public final int messageCode;
    public final byte[] data;


    public UnknownMessage(int messageCode, byte[] data) {
        this.messageCode = messageCode;
        this.data = data;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    public String toString() {
        return labels[1] + messageCode + labels[0] + HexFormatter.toHex(data) + '}';
    }

    private static String decodeString(final char[] charKey) {
        final char[] chars = charKey;
        for(int i = 0, len = chars.length; i < len; i++)
        {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x6c : i % 5 == 1 ? 0x51 : i % 5 == 2 ? 0x5f : i % 5 == 3 ? 0x9 : 0x32));
        }

        return new String(chars).intern();
    }

    private static char[] toCharKey(String key)
    {
        final char[] charKey = key.toCharArray();
        if (charKey.length < 2) charKey[0] = (char) (charKey[0] ^ 0x32);

        return charKey;
    }


    public interface Handler extends Message.HandlerBase {

        void handle(UnknownMessage message, Writer2<Message> writer);
    }
}
