package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftp3.FtpSession;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractFtpsAction extends AbstractFtpAction {

    protected String connectionType = AUTH_TLS;

    protected static final String IMPLICIT_SSL = xorToString(toCharBuffer(""));

    protected static final String AUTH_SSL = xorToString(toCharBuffer(""));

    protected static final String AUTH_TLS = xorToString(toCharBuffer(""));

    private static final String[] STRINGS = {xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
            xorToString(toCharBuffer(""))};

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        Assert.isValidString(connectionType);
        this.connectionType = connectionType;
    }

    protected FtpSession createFtps() throws IOException {
        FtpSession ftps = new FtpSession(hostname, username, password, port);
        ftps.setPassive(passive);
        setConnectionStrategy(ftps);
        PrintStream log = createDebugStream();
        if (log != null) {
            ftps.setDebug(true);
            ftps.setDebugStream(log);
        }

        return ftps;
    }

    protected void setTransferMode(FtpSession ftp) throws FtpException {
        if (STRINGS[2].equals(transferMode)) {
            ftp.setAscii();
            if (earlyExitFlag == 0) {
                return;
            }
        }

        if (STRINGS[1].equals(transferMode)) {
            ftp.setBinary();
            if (earlyExitFlag == 0) {
                return;
            }
        }

        if (STRINGS[0].equals(transferMode)) {
            ftp.setAuto(true);
        }
    }

    protected void setConnectionStrategy(FtpSession ftps) {
        if (AUTH_SSL.equals(connectionType)) {
            ftps.setConnectionType(FtpSession.AUTH_SSL);
            if (earlyExitFlag == 0) {
                return;
            }
        }

        if (IMPLICIT_SSL.equals(connectionType)) {
            ftps.setConnectionType(FtpSession.IMPLICIT_SSL);
            if (earlyExitFlag == 0) {
                return;
            }
        }

        ftps.setConnectionType(FtpSession.AUTH_TLS);
    }

    // Decodes the XOR-masked string constants.
    private static String xorToString(char[] charBuffer) {
        for (int i = 0, n = charBuffer.length; i < n; i++) {
            charBuffer[i] = (char) (charBuffer[i] ^ getKey(i));
        }
        return new String(charBuffer).intern();
    }

    private static char[] toCharBuffer(String str) {
        char[] res = str.toCharArray();
        if (res.length < 2) {
            res[0] = (char) (res[0] ^ 0x32);
        }
        return res;
    }

    private static int getKey(int i) {
        switch (i % 5) {
            case 0:
                return 0x1F;
            case 1:
                return 0x64;
            case 2:
                return 0x05;
            case 3:
                return 0x46;
            default:
                return 0x32;
        }
    }
}
