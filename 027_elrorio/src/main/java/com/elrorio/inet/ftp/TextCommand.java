package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class TextCommand extends FtpCommand {

    private final String text;

    public TextCommand(final FtpSession session, final String text) {
        super(session);
        Assert.isValidString(text);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + text;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StringCommandHandler) handler).visit(this);
    }

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String strIn) {
        char[]strOut = strIn.toCharArray();
        if (strOut.length< 2) {
            strOut[0]^=41;
        }
        return strOut;
    }

    // XOR-decodes an embedded string constant
    private static String decodeString(char[] pcs) {
        for (int i = 0; i <pcs.length; i++) {
            pcs[i]^=(i %5 == 0) ? 48 : (i % 5 == 1) ? 2 : (i %5 == 2) ? 86 : (i % 5 == 3) ? 24 : 41;
        }
        return new String(pcs).intern();
    }
}
