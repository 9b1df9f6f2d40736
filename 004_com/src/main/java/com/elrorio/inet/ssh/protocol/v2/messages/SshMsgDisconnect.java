package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshMsgDisconnect extends Message<SshMsgDisconnect.Handler> {

    public final int reasonCode;
    public final String description;
    public final String languageTag;
    
    public SshMsgDisconnect(int reasonCode, String description, String languageTag) {
        this.reasonCode = reasonCode;
        Preconditions2.checkNotNull((Object) description);
        this.description = description;
        Preconditions2.checkNotNull((Object) languageTag);
        this.languageTag = languageTag;
    }
    
    public SshMsgDisconnect(DisconnectReason reason, String description, String languageTag) {
        this(reason.code, description, languageTag);
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> responseWriter) {
        handler.handle(this, responseWriter);
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgDisconnect message, Writer2<Message> responseWriter);
    }

    @Override
    public String toString() {
        return strings[1] + reasonCode + strings[2] + description + '\'' + strings[0] + languageTag + '\'' + '}';
    }

    // Encoded string constants used by toString, decoded on class load
    private static final String[] strings = new String[] {unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '\r');
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length - 1; i <= len; ++i) {
            switch (i % 5) {
                default: chars[i] = (char)(chars[i] ^ '\r'); break;
                case 0: chars[i] = (char)(chars[i] ^ '&'); break;
                case 1: chars[i] = (char)(chars[i] ^ '\006'); break;
                case 2: chars[i] = (char)(chars[i] ^ '\034'); break;
                case 3: chars[i] = (char)(chars[i] ^ '\034'); break;
            }
        }
        return new String(chars).intern();
    }
}
