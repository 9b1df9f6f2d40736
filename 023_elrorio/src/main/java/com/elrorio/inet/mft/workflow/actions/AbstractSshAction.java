package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.sftp.SftpConnection;
import com.elrorio.inet.ssh.SshParameters;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Abstract action for use with all actions that
 * use the SFTP protocol.
 */
public abstract class AbstractSshAction extends AbstractRemoteAction {

    protected String privateKeyFile;
    protected String privateKeyFilePassword;

    private static final String[] modeNames = new String[] {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars(""))};

    public AbstractSshAction() {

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

    protected void fireExternalFileUploaded(String localFile, String remoteFile, long size) {
        new ExternalFileUploadEvent(domain, hostname, port, remoteFile, localFile, size, false).fire();
    }

    protected void fireExternalFileDownloaded(String localFile, String remoteFile, long size) {
        new ExternalFileDownloadEvent(domain, hostname, port, remoteFile, localFile, size, false).fire();
    }

    /**
     * Creates an <code>SftpConnection</code> object configured
     * with this action's SSH parameters.
     *
     * @return initilaized SftpConnection object
     */
    protected SftpConnection createSftp() throws IOException {
        SftpConnection sftp = new SftpConnection(getSshParameters());

        PrintStream debugStream = createDebugStream();
        if (debugStream != null) {
            sftp.setDebug(true);
            sftp.setDebugStream(debugStream);
        }

        return sftp;
    }

    /**
     * Sets the transfer mode of the given connection according to
     * the configured transfer mode.
     *
     * @param sftp SFTP connection
     */
    protected void initTransferMode(SftpConnection sftp) {
        boolean stopFlag = AbstractRemoteAction.stopFlag;
        if (modeNames[1].equals(transferMode)) {
            sftp.setAscii();
            if (!stopFlag)
                return;
        }

        if (modeNames[0].equals(transferMode)) {
            sftp.setBinary();
            if (!stopFlag)
                return;
        }

        if (modeNames[2].equals(transferMode))
            sftp.setAuto(true);
    }

    protected SshParameters getSshParameters() {
        SshParameters params = new SshParameters(hostname, port, username, password);
        if (StringTools.isValidString(privateKeyFile)) {
            params.setPrivateKey(new File(privateKeyFile), privateKeyFilePassword);
        }
        return params;
    }

    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)  {
            chars[0] = (char)(chars[0] ^ 46);
        }
        return chars;
    }

    // Reverses the XOR scrambling applied to the string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 40;
                break;
                case 1:  key = 27;
                break;
                case 2:  key = 51;
                break;
                case 3:  key = 29;
                break;
                default: key = 46;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
