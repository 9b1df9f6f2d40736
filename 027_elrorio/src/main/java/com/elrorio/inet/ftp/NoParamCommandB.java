package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.event.EventHandler;

public final class NoParamCommandB extends FtpCommand {

    public NoParamCommandB(final FtpSession session) {
        super(session);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((NoParamAltHandler) handler).visit(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    private static final String name =  decodeString(toXorChars(""));

    private static char[] toXorChars(String strIn) {
        char[]strOut = strIn.toCharArray();
        if (strOut.length< 2) {
            strOut[0]^=29;
        }
        return strOut;
    }

    // XOR-decodes an embedded string constant
    private static String decodeString(char[] pcs) {
        for (int i = 0; i <pcs.length; i++) {
            pcs[i]^=(i %5 == 0) ? 77 : (i % 5 == 1) ? 23 : (i %5 == 2) ? 38 : (i % 5 == 3) ? 108 : 29;
        }
        return new String(pcs).intern();
    }
}
