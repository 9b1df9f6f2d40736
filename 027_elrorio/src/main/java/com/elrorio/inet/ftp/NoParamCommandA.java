package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.event.EventHandler;

public final class NoParamCommandA extends FtpCommand{

    public NoParamCommandA(final FtpSession session) {
        super(session);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((NoParamHandler) handler).visit(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    private static final String name = decodeString(toXorChars(""));

    private static char[] toXorChars(String strIn) {
        char[]strOut = strIn.toCharArray();
        if (strOut.length< 2) {
            strOut[0]^=114;
        }
        return strOut;
    }

    // XOR-decodes an embedded string constant
    private static String decodeString(char[] pcs) {
        for (int i = 0; i <pcs.length; i++) {
            pcs[i]^=(i %5 == 0) ? 54 : (i % 5 == 1) ? 121 : (i %5 == 2) ? 24 : (i % 5 == 3) ? 104 : 114;
        }
        return new String(pcs).intern();
    }
}
