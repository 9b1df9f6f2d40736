package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelOpenFailure extends Message<SshMsgChannelOpenFailure.Handler> {

    public final int recipientChannel;
    public final int reasonCode;
    public final String description;
    public final String languageTag;

    public SshMsgChannelOpenFailure(int recipientChannel, int reasonCode, String description, String languageTag) {
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        Preconditions.requireNonNull((Object) description);
        this.description = description;
        Preconditions.requireNonNull((Object) languageTag);
        this.languageTag = languageTag;
    }

    public SshMsgChannelOpenFailure(int recipientChannel, ChannelOpenFailureReason reason, String description, String languageTag) {
        this(recipientChannel, reason.code, description, languageTag);
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> messageConnection) {
        handler.handle(this, messageConnection);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[3])
                .append(recipientChannel)
                .append(labels[1])
                .append(reasonCode)
                .append(labels[0])
                .append(description)
                .append('\'')
                .append(labels[2])
                .append(languageTag)
                .append('\'')
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelOpenFailure message, MessageConnection<Message> messageConnection);
    }

    private static final String[] labels;

    private static char[] toXorChars( String data) {
        char str[] = data.toCharArray();
        if (str.length < 2)
            str[0] ^= 75;
        return str;
    }

    // XORs each char with the key and a repeating seven-value pattern.
    private static String decryptString(int key, char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            str[i] ^= key ^ (
                    i % 7 == 0 ? 49 :
                    i % 7 == 1 ? 102 :
                    i % 7 == 2 ? 102 :
                    i % 7 == 3 ? 27 :
                    i % 7 == 4 ? 25 :
                    i % 7 == 5 ? 105 :
                    75);
        }
        return new String(str).intern();
    }

    // Decodes the length-prefixed label strings from two encoded parts, each with its own key.
    static {
        int  idx = -1;
        String data = "";
        int interval = "".length();
        char sym = 15;
        int  key = 124;
        String[] values = new String[4];
        int pos = 0;
        boolean secondPart = false;
        while (true) {
            idx++;
            values[pos++] = decryptString(key, toXorChars(data.substring(idx, idx + sym)));
            idx += sym;
            if (idx < interval) {
                sym = data.charAt(idx);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            data = "";
            interval = "".length();
            sym = 15;
            key = 86;
            idx = -1;
        }
        labels = values;
    }
}
