package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelSuccess extends Message<SshMsgChannelSuccess.Handler> {

    public final int recipientChannel;

    public SshMsgChannelSuccess(int recipientChannel) {
        this.recipientChannel = recipientChannel;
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

        void handle(SshMsgChannelSuccess eofData, Writer2<Message> writer);
    }

    @Override
    public String toString() {
        return encodedString +
                recipientChannel +
                '}';
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= i % 5 == 0 ? (char) 0x66 : i % 5 == 1 ? (char) 0xd : i % 5 == 2 ? (char) 0x5d : i % 5 == 3 ? (char) 0x5b : (char) 0x1f;
        }
        return new String(chars).intern();
    }

    private static char[] stringToChars(String string) {
        char[] privateArray = string.toCharArray();
        if (privateArray.length < 2) {
            privateArray[0] ^= (char) 0x1f;
        }
        return privateArray;
    }

    private static final String encodedString = decodeString(stringToChars(""));

}
