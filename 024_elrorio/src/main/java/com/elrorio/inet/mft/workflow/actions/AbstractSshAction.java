package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractSshAction extends AbstractRemoteAction {

    private static final String[] transferModeNames;
    static {
        transferModeNames = new String[] {AbstractSshAction.xorToString(AbstractSshAction.toXorChars("")), AbstractSshAction.xorToString(AbstractSshAction.toXorChars("")), AbstractSshAction.xorToString(AbstractSshAction.toXorChars(""))};
    }

    protected String privateKeyFile;
    protected String privateKeyFilePassword;
    protected boolean useAdaptiveConnection = true;
    protected boolean startSubsystemReplyRequired;

    protected AbstractSshAction(String type) {
        super(type);
    }

    public String getPrivateKeyFile() {
        return privateKeyFile;
    }

    public void setPrivateKeyFile(String privateKeyFile) {
        this.privateKeyFile = privateKeyFile;
    }

    public String getPrivateKeyFilePassword() {
        return privateKeyFilePassword;
    }

    public void setPrivateKeyFilePassword(String privateKeyFilePassword) {
        this.privateKeyFilePassword = privateKeyFilePassword;
    }

    public boolean getUseAdaptiveConnection() {
        return useAdaptiveConnection;
    }

    public void setUseAdaptiveConnection(boolean useAdaptiveConnection) {
        this.useAdaptiveConnection = useAdaptiveConnection;
    }

    public boolean getStartSubsystemReplyRequired() {
        return startSubsystemReplyRequired;
    }

    public void setStartSubsystemReplyRequired(boolean startSubsystemReplyRequired) {
        this.startSubsystemReplyRequired = startSubsystemReplyRequired;
    }

    protected void fireExternalFileUploaded(String user, String host, long port) {
        new ExternalFileUploadEvent(domain, hostname, this.port, host, user, port, false).fire();
    }

    protected void fireExternalFileDownloaded(String user, String host, long port) {
        new ExternalFileDownloadEvent(domain, hostname, this.port, host, user, port, false).fire();
    }

    protected Sftp createSftp() throws IOException {
        SftpConfiguration cfg = createSftpConfiguration();
        SshParameters parameters = createSshParameters();
        Sftp sftp = new Sftp(parameters, cfg);
        PrintStream debugStream = createDebugStream();
        if (debugStream != null) {
            sftp.setDebug(true);
            sftp.setDebugStream(debugStream);
        }

        return sftp;
    }
    
    private SftpConfiguration createSftpConfiguration() {
        SftpConfiguration cfg = new SftpConfiguration();
        cfg.setUseAdaptiveConnection(useAdaptiveConnection);
        cfg.setStartSubsystemReplyNeeded(startSubsystemReplyRequired);
        return cfg;
    }

    protected void initTransferMode(Sftp sftp) {
        if (AbstractSshAction.transferModeNames[1].equals(transferMode)) {
            sftp.setAscii();
            if (!AbstractRemoteAction.earlyExit) return;
        }
        if(AbstractSshAction.transferModeNames[2].equals(transferMode)) {
            sftp.setBinary();
            if (!AbstractRemoteAction.earlyExit) return;
        }
        if(AbstractSshAction.transferModeNames[0].equals(transferMode)) {
            sftp.setAuto(true);
        }
    }

    protected SshParameters createSshParameters() {
        SshParameters parameters = new SshParameters(hostname, port, username, StringTools.isValidString(password) ? password : "");
        if(StringTools.isValidString(privateKeyFile)) {
            parameters.setPrivateKey(new File(privateKeyFile), privateKeyFilePassword);
        }
        parameters.setConnectionTimeout(timeout * 1000);
        return parameters;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= '-'; 
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String xorToString(char[] chars) {
        char[] xorChars = chars;
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                xorChars[i] = (char)(chars[i] ^ ')'); continue;
            case 1:
                xorChars[i] = (char)(chars[i] ^ '>'); continue;
            case 2:
                xorChars[i] = (char)(chars[i] ^ 'c'); continue;
            case 3:
                xorChars[i] = (char)(chars[i] ^ 'N'); continue;
            default:
                xorChars[i] = (char)(chars[i] ^ '-');
            }
        }
        return (new String(xorChars)).intern();
    }
}
