package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class FileCommand extends FtpCommand {

    private final FtpFile2 file;

    public FileCommand(final FtpSession session, final FtpFile2 file) {
        super(session);
        Assert.notNull(file);
        this.file = file;
    }

    public FtpFile2 getFile() {
        return file;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + HostPortCodec.encode(file);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((FileCommandHandler) handler).visit(this);
    }

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String strIn) {
        char[]strOut = strIn.toCharArray();
        if (strOut.length< 2) {
            strOut[0]^=76;
        }
        return strOut;
    }

    // XOR-decodes an embedded string constant
    private static String decodeString(char[] pcs) {
        for (int i = 0; i <pcs.length; i++) {
            pcs[i]^=(i %5 == 0) ? 11 : (i % 5 == 1) ? 99 : (i %5 == 2) ? 28 : (i % 5 == 3) ? 27 : 76;
        }
        return new String(pcs).intern();
    }
}
