package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

public class SshMsgUserAuthInfoResponse extends Message<SshMsgUserAuthInfoResponse.Handler> {

    public final List<String> responses;

    public SshMsgUserAuthInfoResponse(List<String> responses) {
        Preconditions.checkNotNull(responses);
        this.responses = responses;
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
        return label + responses + '}';
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthInfoResponse message, MessageWriter<Message> writer);

    }

    private static final String label = decode(prepareChars(""));
    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'C';
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'x';
                    break;
                case 1:
                    chars[i] ^= 'r';
                    break;
                case 2:
                    chars[i] ^= 'P';
                    break;
                case 3:
                    chars[i] ^= 0x15;
                    break;
                default:
                    chars[i] ^= 'C';
            }
        }
        return new String(chars).intern();
    }
}
