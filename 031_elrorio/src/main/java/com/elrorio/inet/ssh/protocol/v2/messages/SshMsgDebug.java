package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshMsgDebug extends Message<SshMsgDebug.Handler> {

    public final boolean alwaysDisplay;
    public final String message;
    public final String languageTag;
    private static final String[] strings = {decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public SshMsgDebug(boolean alwaysDisplay, String message, String languageTag) {
        this.alwaysDisplay = alwaysDisplay;
        Preconditions.checkNotNull((Object) message);
        this.message = message;
        Preconditions.checkNotNull((Object) languageTag);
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
        return strings[1] + alwaysDisplay
                + strings[0] + message
                + '\'' + strings[2] + languageTag + '\''
                + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgDebug message, MessageWriter<Message> handlerMessageWriter);
    }
}
