package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshMsgChannelWindowAdjust extends Message<SshMsgChannelWindowAdjust.Handler> {

    public final int recipientChannel;
    public final long bytesToAdd;

    public SshMsgChannelWindowAdjust(int recipientChannel, long bytesToAdd) {
        this.recipientChannel = recipientChannel;
        Preconditions2.checkGreaterOrEqual(bytesToAdd, 0L, encodedStrings[0]);
        this.bytesToAdd = bytesToAdd;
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

        void handle(SshMsgChannelWindowAdjust eofData, Writer2<Message> writer);
    }

    @Override
    public String toString() {
        return encodedStrings[1] +
                recipientChannel +
                encodedStrings[2] +
                bytesToAdd +
                '}';
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= i % 5 == 0 ? (char) 0x2a : i % 5 == 1 ? (char) 0x1b : i % 5 == 2 ? (char) 0x6e : i % 5 == 3 ? (char) 0x1d : (char) 0x5a;
        }
        return new String(chars).intern();
    }

    private static char[] stringToChars(String string) {
        char[] privateArray = string.toCharArray();
        if (privateArray.length < 2) {
            privateArray[0] ^= (char) 0x5a;
        }
        return privateArray;
    }

    private static final String[] encodedStrings = {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars(""))};

}
