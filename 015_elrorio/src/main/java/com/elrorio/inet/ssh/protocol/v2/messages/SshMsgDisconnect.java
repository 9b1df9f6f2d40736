package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.callback.handler.MessageHandler;

public class SshMsgDisconnect extends Message<SshMsgDisconnect$Handler> {

    public final int reasonCode;
    public final String description;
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
                        mask = 104;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            labels[index] = new String(chars).intern();
        }
    }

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

    @SuppressWarnings("rawtypes")
    @Override
    public Class handlerClass() {
        return SshMsgDisconnect$Handler.class;
    }

    @Override
    public void accept(SshMsgDisconnect$Handler handler, MessageHandler<Message> messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        return labels[1] + reasonCode +
                labels[2] + description + '\'' +
                labels[0] + languageTag + '\'' +
                '}';
    }

}
