package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthSuccess extends Message<SshMsgUserAuthSuccess.Handler> {

    public interface Handler extends HandlerBase
    {
        public void handle(SshMsgUserAuthSuccess message, MessageConnection<Message> connection);
    }


    @Override
    public Class handlerClass()
    {
        return Handler.class;
    }


    @Override
    public void accept(Handler handler, MessageConnection<Message> connection)
    {
        handler.handle(this, connection);
    }


    @Override
    public String toString() {
        return text;
    }

    private static final String text = decryptString(31, toKeyChars(""));

    private static char[] toKeyChars(final String str) {
        final char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }

        return chars;
    }

    private static String decryptString(final int key, final char[] chars) {
        char[] value = chars;
        int k = key;

        for (int index = 0, length = chars.length; length > index; index++) {
            value[index] ^= k ^ (index % 7 == 0 ? 105 : index % 7 == 1 ? 123 : index % 7 == 2 ? 81 : index % 7 == 3 ? 121 : index % 7 == 4 ? 102 : index % 7 == 5 ? 119 : 94);
        }

        return new String(value).intern();
    }
}
