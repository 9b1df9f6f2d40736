package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelRequestShell extends SshMsgChannelRequest<SshMsgChannelRequestShell.Handler> {

    public SshMsgChannelRequestShell(int recipientChannel, boolean wantReply) {
        super(recipientChannel, wantReply);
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

        void handle(SshMsgChannelRequestShell shell, Writer2<Message> writer);
    }

    @Override
    public String toString() {
        return encodedStrings[0] +
                recipientChannel +
                encodedStrings[1] +
                wantReply +
                '}';
    }

    private static String decryptToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= i % 5 == 0 ? (char) 0x70 : i % 5 == 1 ? (char) 0x2f : i % 5 == 2 ? (char) 0x37 : i % 5 == 3 ? (char) 0xf : (char) 0xb;
        }
        return new String(chars).intern();
    }

    private static char[] stringToChars(String string) {
        char[] privateArray = string.toCharArray();
        if (privateArray.length < 2) {
            privateArray[0] ^= (char) 0xb;
        }
        return privateArray;
    }

    private static final String[] encodedStrings = {
            decryptToString(stringToChars("")),
            decryptToString(stringToChars(""))};

}
