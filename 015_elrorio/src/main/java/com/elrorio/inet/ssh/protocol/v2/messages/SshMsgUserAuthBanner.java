package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.messaging.MessageHandler;

public class SshMsgUserAuthBanner
        extends Message<SshMsgUserAuthBanner$Handler> {

    public final String message;
    public final String languageTag;
    private static final String[] decodedStrings;

    // XOR-decodes the text pieces used by toString()
    static {
        String[] encoded = {"", ""};
        decodedStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 97;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 42;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decodedStrings[n] = new String(chars).intern();
        }
    }

    public SshMsgUserAuthBanner(String message, String languageTag) {
        Preconditions.checkNotNull((Object) message);
        this.message = message;

        Preconditions.checkNotNull((Object) languageTag);
        this.languageTag = languageTag;
    }

    @Override
    public Class handlerClass() {
        return SshMsgUserAuthBanner$Handler.class;
    }

    @Override
    public void accept(SshMsgUserAuthBanner$Handler messageHandler, MessageHandler<Message> mh) {
        messageHandler.handle(this, mh);
    }

    @Override
    public String toString() {
        return decodedStrings[1] + this.message + '\'' + decodedStrings[0] + this.languageTag + '\'' + '}';
    }
}
