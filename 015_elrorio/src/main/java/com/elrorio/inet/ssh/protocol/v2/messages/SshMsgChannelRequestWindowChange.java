package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.callback.handler.MessageHandler;

public class SshMsgChannelRequestWindowChange extends SshMsgChannelRequest<SshMsgChannelRequestWindowChange$Handler> {

    public final int terminalCharactersWidth;
    public final int terminalRowsHeight;
    public final int terminalPixelsWidth;
    public final int terminalPixelsHeight;
    private static final String[] labels;

    static {
        // Text fragments are stored XOR-masked and unmasked once at class load.
        String[] masked = {"", "", "", "", "", ""};
        labels = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            labels[index] = new String(chars).intern();
        }
    }

    public SshMsgChannelRequestWindowChange(int recipientChannel, int terminalCharactersWidth, int terminalRowsHeight, int terminalPixelsWidth, int terminalPixelsHeight) {
        super(recipientChannel, false);
        this.terminalCharactersWidth = terminalCharactersWidth;
        this.terminalRowsHeight = terminalRowsHeight;
        this.terminalPixelsWidth = terminalPixelsWidth;
        this.terminalPixelsHeight = terminalPixelsHeight;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class handlerClass() {
        return SshMsgChannelRequestWindowChange$Handler.class;
    }

    @Override
    public void accept(SshMsgChannelRequestWindowChange$Handler handler, MessageHandler<Message> messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        return labels[4] + recipientChannel +
                labels[0] + wantReply +
                labels[3] + terminalCharactersWidth +
                labels[2] + terminalRowsHeight +
                labels[1] + terminalPixelsWidth +
                labels[5] + terminalPixelsHeight +
                '}';
    }

}
