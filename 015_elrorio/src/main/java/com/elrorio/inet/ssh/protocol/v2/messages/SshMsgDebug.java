package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.callback.handler.MessageHandler;

public class SshMsgDebug extends Message<SshMsgDebug$Handler> {

    public final boolean alwaysDisplay;
    public final String message;
    public final String languageTag;
    private static final String[] labels;

    static {
        // Text fragments are stored XOR-masked and unmasked once at class load.
        String[] masked = {"", "", ""};
        labels = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            labels[index] = new String(chars).intern();
        }
    }

    public SshMsgDebug(boolean alwaysDisplay, String message, String languageTag) {
        this.alwaysDisplay = alwaysDisplay;

        Preconditions.checkNotNull((Object) message);
        this.message = message;

        Preconditions.checkNotNull((Object) languageTag);
        this.languageTag = languageTag;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class handlerClass() {
        return SshMsgDebug$Handler.class;
    }

    @Override
    public void accept(SshMsgDebug$Handler handler, MessageHandler<Message> messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        return labels[1] + alwaysDisplay +
                labels[0] + message + '\'' +
                labels[2] + languageTag + '\'' +
                '}';
    }

}
