package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthSuccess extends Message<SshMsgUserAuthSuccess.Handler> {

    private static final String text = decodeString(toCharKey(""));

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    public String toString() {
        return text;
    }

    private static String decodeString(final char[] charKey) {
        final char[] chars = charKey;
        for(int i = 0, len = chars.length; i < len; i++)
        {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x1c : i % 5 == 1 ? 0x33 : i % 5 == 2 ? 0x31 : i % 5 == 3 ? 0x3 : 0x2e));
        }

        return new String(chars).intern();
    }

    private static char[] toCharKey(String key)
    {
        final char[] charKey = key.toCharArray();
        if (charKey.length < 2) charKey[0] = (char) (charKey[0] ^ 0x2e);

        return charKey;
    }


    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgUserAuthSuccess message, Writer2<Message> writer);
    }
}
