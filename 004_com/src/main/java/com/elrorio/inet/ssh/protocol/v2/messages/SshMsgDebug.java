package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshMsgDebug extends Message<SshMsgDebug.Handler> {

    public final boolean alwaysDisplay;
    public final String message;
    public final String languageTag;

    public SshMsgDebug(boolean alwaysDisplay, String message, String languageTag) {
        this.alwaysDisplay = alwaysDisplay;
        Preconditions2.checkNotNull((Object) message);
        this.message = message;
        Preconditions2.checkNotNull((Object) languageTag);
        this.languageTag = languageTag;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgDebug data, Writer2<Message> writer);
    }

    @Override
    public String toString() {
        return encodedStrings[0] +
                alwaysDisplay +
                encodedStrings[2] + message + '\'' +
                encodedStrings[1] + languageTag + '\'' +
                '}';
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= i % 5 == 0 ? (char) 0x4a : i % 5 == 1 ? (char) 0x14 : i % 5 == 2 ? (char) 0x3c : i % 5 == 3 ? (char) 0x6a : (char) 0x76;
        }
        return new String(chars).intern();
    }

    private static char[] stringToChars(String string) {
        char[] privateArray = string.toCharArray();
        if (privateArray.length < 2) {
            privateArray[0] ^= (char) 0x76;
        }
        return privateArray;
    }

    private static final String[] encodedStrings = {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars(""))};

}
