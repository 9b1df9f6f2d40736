package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.PrintStream;

public abstract class AbstractFtpsAction extends AbstractFtpAction {

    protected static final String AUTH_SSL = AbstractFtpsAction.xorToString(AbstractFtpsAction.toXorChars(""));
    protected static final String IMPLICIT_SSL = AbstractFtpsAction.xorToString(AbstractFtpsAction.toXorChars(""));
    protected static final String AUTH_TLS = AbstractFtpsAction.xorToString(AbstractFtpsAction.toXorChars(""));

    private static final String[] transferModeNames;
    static {
        transferModeNames = new String[] {AbstractFtpsAction.xorToString(AbstractFtpsAction.toXorChars("")), AbstractFtpsAction.xorToString(AbstractFtpsAction.toXorChars("")), AbstractFtpsAction.xorToString(AbstractFtpsAction.toXorChars(""))};
    }

    protected String certificateFile;
    protected String certificateFilePassword;
    protected String connectionType = AbstractFtpsAction.AUTH_TLS;

    protected AbstractFtpsAction(String type) {
        super(type);
    }

    public String getCertificateFile() {
        return certificateFile;
    }

    public void setCertificateFile(String certificateFile) {
        this.certificateFile = certificateFile;
    }

    public String getCertificateFilePassword() {
        return certificateFilePassword;
    }

    public void setCertificateFilePassword(String certificateFilePassword) {
        this.certificateFilePassword = certificateFilePassword;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String type) {
        Assert.isValidString(type);
        connectionType = type;
    }

    protected Ftps createFtps() throws Exception {
        Ftps ftps = new Ftps(hostname, username, password, port);
        ftps.setTimeout(timeout * 1000);
        ftps.setPassive(passive);
        setupCertificates(ftps);
        setupConnectionStrategy(ftps);
        PrintStream debugStream = createDebugStream();
        if (debugStream != null) {
            ftps.setDebug(true);
            ftps.setDebugStream(debugStream);
        }

        return ftps;
    }

    protected void setupTransferMode(Ftps ftps) throws FtpException {
        if(AbstractFtpsAction.transferModeNames[2].equals(transferMode)) {
            ftps.setAscii();
            if(!AbstractRemoteAction.earlyExit) return;
        }
        if(AbstractFtpsAction.transferModeNames[1].equals(transferMode)) {
            ftps.setBinary();
            if(!AbstractRemoteAction.earlyExit) return;
        }
        if(AbstractFtpsAction.transferModeNames[0].equals(transferMode)) {
            ftps.setAuto(true);
        }
    }

    private void setupCertificates(Ftps ftps) throws FtpException {
        if(StringTools.isValidString(certificateFile)) {
            ftps.setClientCertificates(certificateFile, certificateFilePassword);
        }
    }

    protected void setupConnectionStrategy(Ftps ftps) {
        if(AbstractFtpsAction.AUTH_SSL.equals(connectionType)) {
            ftps.setConnectionType(Ftps.AUTH_SSL);
            if(!AbstractRemoteAction.earlyExit) return;
        }
        if(AbstractFtpsAction.IMPLICIT_SSL.equals(connectionType)) {
            ftps.setConnectionType(Ftps.IMPLICIT_SSL);
            if(!AbstractRemoteAction.earlyExit) return;
        }
        ftps.setConnectionType(Ftps.AUTH_TLS);
    }

    protected void issuePostLoginCommand(Ftps ftps) throws Exception {
        if (StringTools.isValidString(postLoginCommand)) {
            ftps.issueCommand(postLoginCommand);
        }
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x19; 
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String xorToString(char[] chars) {
        char[] xorChars = chars;
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                xorChars[i] = (char)(chars[i] ^ 0xF); continue;
            case 1:
                xorChars[i] = (char)(chars[i] ^ 'B'); continue;
            case 2:
                xorChars[i] = (char)(chars[i] ^ 0x1A); continue;
            case 3:
                xorChars[i] = (char)(chars[i] ^ 0x2E); continue;
            default:
                xorChars[i] = (char)(chars[i] ^ 0x19);
            }
        }
        return (new String(xorChars)).intern();
    }
}
