package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.client.RemoteFileClient;
import com.elrorio.inet.keys.SshParameters;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractSshAction extends AbstractRemoteAction {

    protected String privateKeyFile;
    protected String privateKeyFilePassword;

    private static final String[] STRINGS = {xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
            xorToString(toCharBuffer(""))};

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

    protected void fireExternalFileUploaded(String localPath, String remotePath, long expectedBytes) {
        new ExternalFileUploadEvent(domain, hostname, port, remotePath, localPath, expectedBytes, false).fire();
    }

    protected void fireExternalFileDownloaded(String localPath, String remotePath, long expectedBytes) {
        new ExternalFileDownloadEvent(domain, hostname, port, remotePath, localPath, expectedBytes, false).fire();
    }

    protected RemoteFileClient createSftp() throws IOException {
        RemoteFileClient sftp = new RemoteFileClient(getSshParameters());
        PrintStream log = createDebugStream();
        if (log != null) {
            sftp.setDebugEnabled(true);
            sftp.setLogStream(log);
        }
        return sftp;
    }

    protected void initTransferMode(RemoteFileClient sftp) {
        if (STRINGS[2].equals(transferMode)) {
            sftp.setPassiveMode();
            if (earlyExitFlag == 0) {
                return;
            }
        }

        if (STRINGS[0].equals(transferMode)) {
            sftp.setActiveMode();
            if (earlyExitFlag == 0) {
                return;
            }
        }

        if (STRINGS[1].equals(transferMode)) {
            sftp.setSecureMode(true);
        }
    }

    protected SshParameters getSshParameters() {
        SshParameters sshParameters = new SshParameters(hostname, port, username, password);
        if (StringTools.isValidString(privateKeyFile)) {
            sshParameters.setPrivateKey(new File(privateKeyFile), privateKeyFilePassword);
        }
        return sshParameters;
    }

    // Decodes the XOR-masked string constants.
    private static char[] toCharBuffer(String str) {
        char[] res = str.toCharArray();
        if (res.length < 2) {
            res[0] = (char) (res[0] ^ 0x52);
        }
        return res;
    }

    private static String xorToString(char[] charBuffer) {
        for (int i = 0, n = charBuffer.length; i < n; i++) {
            charBuffer[i] = (char) (charBuffer[i] ^ getKey(i));
        }
        return new String(charBuffer).intern();
    }

    private static int getKey(int i) {
        switch (i % 5) {
            case 0:
                return 0x65;
            case 1:
                return 0x23;
            case 2:
                return 0x6B;
            case 3:
                return 0x74;
            default:
                return 0x52;
        }
    }
}
