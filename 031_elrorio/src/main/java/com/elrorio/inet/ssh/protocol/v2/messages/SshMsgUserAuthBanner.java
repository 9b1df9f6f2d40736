package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthBanner
extends Message<SshMsgUserAuthBanner.Handler> {
    public final String message;
    public final String languageTag;

    public SshMsgUserAuthBanner(String message, String languageTag) {
        Preconditions.checkNotNull((Object)message);
        this.message = message;
        Preconditions.checkNotNull((Object)languageTag);
        this.languageTag = languageTag;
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
        return STRINGS[0] + this.message + '\'' + STRINGS[1] + this.languageTag + '\'' + '}';
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 29);
        }
        return chars;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            chars[index] = (char)((int)chars[index] ^ (int)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 29 : 62) : 121) : 96) : 1));
            ++index;
        }
        return new String(chars).intern();
    }
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public static interface Handler
    extends Message.HandlerBase {
        public void handle(SshMsgUserAuthBanner message, MessageWriter<Message> writer);
    }

}
