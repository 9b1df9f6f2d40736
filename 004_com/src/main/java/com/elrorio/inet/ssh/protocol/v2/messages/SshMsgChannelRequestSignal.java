package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshMsgChannelRequestSignal extends SshMsgChannelRequest<SshMsgChannelRequestSignal.Handler> {

    public final String signalName;

    public SshMsgChannelRequestSignal(int recipientChannel, String signalName) {
        super(recipientChannel, false);
        Preconditions2.checkNotNull((Object) signalName);
        this.signalName = signalName;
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

        void handle(SshMsgChannelRequestSignal message, Writer2<Message> writer);
    }

    @Override
    public String toString() {
        return encodedStrings[0] +
                recipientChannel +
                encodedStrings[2] +
                wantReply +
                encodedStrings[1] + signalName + '\'' +
                '}';
    }

    private static String decryptToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= i % 5 == 0 ? (char) 0x06 : i % 5 == 1 ? (char) 0x35 : i % 5 == 2 ? (char) 0x6d : i % 5 == 3 ? (char) 0x45 : (char) 0x34;
        }
        return new String(chars).intern();
    }

    private static char[] stringToChars(String string) {
        char[] privateArray = string.toCharArray();
        if (privateArray.length < 2) {
            privateArray[0] ^= (char) 0x34;
        }
        return privateArray;
    }

    private static final String[] encodedStrings = {
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars(""))};

}
