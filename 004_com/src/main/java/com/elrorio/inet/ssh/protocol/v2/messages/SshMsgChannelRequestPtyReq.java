package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.util.List;

public class SshMsgChannelRequestPtyReq extends SshMsgChannelRequest<SshMsgChannelRequestPtyReq.Handler> {

    public final String terminalEnvironmentVariable;
    public final int terminalCharactersWidth;
    public final int terminalRowsHeight;
    public final int terminalPixelsWidth;
    public final int terminalPixelsHeight;
    public final List<TerminalMode> terminalModes;

    public SshMsgChannelRequestPtyReq(int recipientChannel, boolean wantReply, String terminalEnvironmentVariable, int terminalCharactersWidth, int terminalRowsHeight, int terminalPixelsWidth, int terminalPixelsHeight, List<TerminalMode> terminalModes) {
        super(recipientChannel, wantReply);
        Preconditions2.checkNotNull((Object) terminalEnvironmentVariable);
        this.terminalEnvironmentVariable = terminalEnvironmentVariable;
        this.terminalCharactersWidth = terminalCharactersWidth;
        this.terminalRowsHeight = terminalRowsHeight;
        this.terminalPixelsWidth = terminalPixelsWidth;
        this.terminalPixelsHeight = terminalPixelsHeight;
        Preconditions2.checkNotNull(terminalModes);
        this.terminalModes = terminalModes;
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

        void handle(SshMsgChannelRequestPtyReq ptyReq, Writer2<Message> writer);
    }

    @Override
    public String toString() {
        return encodedStrings[4] +
                recipientChannel +
                encodedStrings[7] +
                wantReply +
                encodedStrings[2] + terminalEnvironmentVariable + '\'' +
                encodedStrings[5] +
                terminalCharactersWidth +
                encodedStrings[0] +
                terminalRowsHeight +
                encodedStrings[6] +
                terminalPixelsWidth +
                encodedStrings[3] +
                terminalPixelsHeight +
                encodedStrings[1] +
                terminalModes +
                '}';
    }

    private static String decryptToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= i % 5 == 0 ? (char) 0x46 : i % 5 == 1 ? (char) 0x3b : i % 5 == 2 ? (char) 0x28 : i % 5 == 3 ? (char) 0x37 : (char) 0x1d;
        }
        return new String(chars).intern();
    }

    private static char[] stringToChars(String string) {
        char[] privateArray = string.toCharArray();
        if (privateArray.length < 2) {
            privateArray[0] ^= (char) 0x1d;
        }
        return privateArray;
    }

    private static final String[] encodedStrings = {
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars("")),
            decryptToString(stringToChars(""))};

}
