package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgDisconnect extends Message<SshMsgDisconnect.Handler> {

    public final int reasonCode;
    public final String description;
    public final String languageTag;

    public SshMsgDisconnect(int reasonCode, String description, String languageTag) {
        this.reasonCode = reasonCode;
        Preconditions.checkNotNull((Object) description);
        this.description = description;
        Preconditions.checkNotNull((Object) languageTag);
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
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return labels[2] + reasonCode + labels[1] + description + '\'' + labels[0] + languageTag + '\'' + '}';
    }

    private static char[] prepareChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2) {
            result[0] ^= '\b';
        }
        return result;
    }

    // Reverses the XOR masking of a label
    private static String decodeString(char[] chars) {
        char[] result = chars;
        int n = result.length;

        for(int i = 0; n > i; ++i) {
            int index = i;
            char[] target = result;
            int key;
            switch(i % 5) {
            case 0:
                key = 69;
                break;
            case 1:
                key = 81;
                break;
            case 2:
                key = 13;
                break;
            case 3:
                key = 26;
                break;
            default:
                key = 8;
            }

            target[index] = (char)(target[index] ^ key);
        }

        return (new String(result)).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgDisconnect msgDisconnect, MessageWriter<Message> messageWriter);
    }

    private static final String[] labels = {decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars(""))};
}
