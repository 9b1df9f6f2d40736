package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelRequestWindowChange extends SshMsgChannelRequest<SshMsgChannelRequestWindowChange.Handler> {

    public final int terminalCharactersWidth;
    public final int terminalRowsHeight;
    public final int terminalPixelsWidth;
    public final int terminalPixelsHeight;

    public SshMsgChannelRequestWindowChange(int recipientChannel, int terminalCharactersWidth, int terminalRowsHeight, int terminalPixelsWidth, int terminalPixelsHeight) {
        super(recipientChannel, false);
        this.terminalCharactersWidth = terminalCharactersWidth;
        this.terminalRowsHeight = terminalRowsHeight;
        this.terminalPixelsWidth = terminalPixelsWidth;
        this.terminalPixelsHeight = terminalPixelsHeight;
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

        void handle(SshMsgChannelRequestWindowChange data, Writer2<Message> writer);
    }

    @Override
    public String toString() {
        return encodedStrings[3] +
                recipientChannel +
                encodedStrings[5] +
                wantReply +
                encodedStrings[1] +
                terminalCharactersWidth +
                encodedStrings[0] +
                terminalRowsHeight +
                encodedStrings[4] +
                terminalPixelsWidth +
                encodedStrings[2] +
                terminalPixelsHeight +
                '}';
    }

    private static String decryptToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= i % 5 == 0 ? (char) 0x74 : i % 5 == 1 ? (char) 0x7b : i % 5 == 2 ? (char) 0x6c : i % 5 == 3 ? (char) 0x40 : (char) 0x33;
        }
        return new String(chars).intern();
    }

    private static char[] stringToChars(String string) {
        char[] privateArray = string.toCharArray();
        if (privateArray.length < 2) {
            privateArray[0] ^= (char) 0x33;
        }
        return privateArray;
    }

    private static final String[] encodedStrings = {
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars(""))};

}
