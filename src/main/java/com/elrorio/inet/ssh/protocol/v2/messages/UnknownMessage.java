package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.HexCodec;
import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class UnknownMessage extends Message<UnknownMessage.Handler> {

    public interface Handler extends HandlerBase {
        public void handle(UnknownMessage message, MessageConnection<Message> connection);
    }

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
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return UnknownMessage.lookupStrings[1] + messageCode + UnknownMessage.lookupStrings[0] + HexCodec.toHex(data) + '}';
    }

    private static final String[] lookupStrings;

    private static char[] toKeyChars(final String str) {
        final char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }

        return chars;
    }

    private static String decryptString(final int key, final char[] chars) {
        char[] value = chars;
        int k = key;

        for (int index = 0, length = chars.length; length > index; index++) {
            value[index] ^= k ^ (index % 7 == 0 ? 75 : index % 7 == 1 ? 98 : index % 7 == 2 ? 10 : index % 7 == 3 ? 80 : index % 7 == 4 ? 90 : index % 7 == 5 ? 90 : 63);
        }

        return new String(value).intern();
    }

    static {
        final String[] strings = new String[2];

        String str = "";
        int length = str.length();

        int offset = -1;

        int size = 7;

        String chunk;
        int index = 0;

        do {
            offset++;
            chunk = str.substring(offset, offset + size);

            String tmp = decryptString(116, toKeyChars(chunk));

            strings[index++] = tmp;

            offset += size;

            if (offset >= length) {
                break;
            }

            size = str.charAt(offset);
        } while (true);

        lookupStrings = strings;
    }
}
