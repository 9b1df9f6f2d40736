package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgRequestFailure
extends Message<SshMsgRequestFailure.Handler> {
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
        return TEXT;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 104);
        }
        return chars;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            chars[index] = (char)((int)chars[index] ^ (int)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 104 : 57) : 36) : 84) : 68));
            ++index;
        }
        return new String(chars).intern();
    }
    private static final String TEXT = decode(toChars(""));

    public static interface Handler
    extends Message.HandlerBase {
        public void handle(SshMsgRequestFailure message, MessageWriter<Message> writer);
    }

}
