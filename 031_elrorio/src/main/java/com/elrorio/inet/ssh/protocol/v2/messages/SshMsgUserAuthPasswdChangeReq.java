package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthPasswdChangeReq extends Message<SshMsgUserAuthPasswdChangeReq.Handler> {

    public final String prompt;
    public final String languageTag;

    public SshMsgUserAuthPasswdChangeReq(String prompt, String languageTag) {
        Preconditions.checkNotNull((Object) prompt);
        this.prompt = prompt;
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

    public String toString() {
        return labels[1] + prompt + '\'' + labels[0] + languageTag + '\'' + '}';
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthPasswdChangeReq message, MessageWriter<Message> writer);

    }

    private static final String[] labels = {decode(prepareChars("")), decode(prepareChars(""))};
    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '!';
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\007';
                    break;
                case 1:
                    chars[i] ^= 'E';
                    break;
                case 2:
                    chars[i] ^= 'F';
                    break;
                case 3:
                    chars[i] ^= '^';
                    break;
                default:
                    chars[i] ^= '!';
            }
        }
        return new String(chars).intern();
    }
}
