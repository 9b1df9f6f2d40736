package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * <p>Implements the SSH_MSG_UNIMPLEMENTED message.
 */
public final class SshMsgUnimplemented extends SshMsg {

    private final long messageNo;

    private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public SshMsgUnimplemented(FtpSession ftpSession, long messageNo) {
        super(ftpSession);
        this.messageNo = messageNo;
    }

    public long getMessageNo() {
        return messageNo;
    }

    @Override
    public String getName() {
        return STRINGS[2];
    }

    @Override
    public String getParametersString() {
        return STRINGS[0] + id +
                STRINGS[1] + messageNo;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SshMsgUnimplemented$Handler) handler).handle(this);
    }

    /** First step of decoding the masked string constants. */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    /** Decodes a masked string constant. */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
