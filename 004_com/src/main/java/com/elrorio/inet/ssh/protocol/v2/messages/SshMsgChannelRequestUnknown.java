package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;
import com.elrorio.HexFormatter;

public class SshMsgChannelRequestUnknown extends SshMsgChannelRequest<SshMsgChannelRequestUnknown.Handler> {

    public final String requestType;
    public final byte[] data;

    public SshMsgChannelRequestUnknown(int recipientChannel, String requestType, boolean wantReply, byte[] data) {
        super(recipientChannel, wantReply);
        Preconditions2.checkNotNull((Object) requestType);
        this.requestType = requestType;
        Preconditions2.checkNotNull(data);
        this.data = data;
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

        void handle(SshMsgChannelRequestUnknown eofData, Writer2<Message> writer);
    }

    @Override
    public String toString() {
        return encodedStrings[2] +
                recipientChannel +
                encodedStrings[0] + requestType + '\'' +
                encodedStrings[3] +
                wantReply +
                encodedStrings[1] + HexFormatter.toHex(data) +
                '}';
    }

    private static String decryptToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= i % 5 == 0 ? (char) 0x5b : i % 5 == 1 ? (char) 0x7d : i % 5 == 2 ? (char) 0x7e : i % 5 == 3 ? (char) 0x64 : (char) 0x5a;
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
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars(""))};

}
