package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelOpenFailure extends Message<SshMsgChannelOpenFailure.Handler> {

    public final int recipientChannel;
    public final int reasonCode;
    public final String description;
    public final String languageTag;

    public SshMsgChannelOpenFailure(int recipientChannel, int reasonCode, String description, String languageTag) {
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        Preconditions.checkNotNull((Object) description);
        this.description = description;
        Preconditions.checkNotNull((Object) languageTag);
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
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return toStringLabels[3] + recipientChannel + toStringLabels[1]
            + reasonCode + toStringLabels[0] + description +
            '\'' + toStringLabels[2] + languageTag + '\'' + '}';
    }

    // Labels used by toString, stored XOR-encoded
    private static final String[] toStringLabels = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x70;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 112;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public static interface Handler extends Message.HandlerBase {

        public abstract void handle(SshMsgChannelOpenFailure message, MessageWriter<Message> writer);
    }
}
