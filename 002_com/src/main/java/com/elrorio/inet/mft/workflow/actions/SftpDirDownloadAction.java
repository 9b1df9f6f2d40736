/*
 * Downloads a remote directory and its contents from an SSH server over SFTP into a local
 * directory. execute connects with the client from createSftp, applies the TransferMode setting
 * through setTransferMode from the parent class and sets the local target directory. It then calls
 * downloadDir with retryLimit, so any retrying is left to the Sftp client rather than looped here.
 * The connection is closed and the debug stream released in finally, on success or failure.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpDirDownloadAction extends AbstractSshAction {

    private static final String DESCRIPTION = "Downloads remote directory and contents from SSH server using SFTP protocol.";
    /**
     * TransferMode is the only optional transfer setting and offers "binary", "auto" and "ascii".
     * RetryLimit is picked from a range choice built from 0 to 9.
     */
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor("Hostname", true),
            new PropertyDescriptor("Port", true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor("Username", true),
            new PropertyDescriptor("Password", true, new PasswordField()),
            new PropertyDescriptor("PrivateKeyFile", false, new FileField()),
            new PropertyDescriptor("PrivateKeyFilePassword", false, new PasswordField()),
            new PropertyDescriptor("LocalDirectory", true, new DirectoryField()),
            new PropertyDescriptor("RemoteDirectory", true),
            new PropertyDescriptor("TransferMode", false,
                    new ChoiceField(new String[] { "binary", "auto", "ascii" })),
            new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor("DebugFile", false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    public PropertyDescriptor[]  getPropertyDescriptors(){
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    private String localDirectory;
    private String remoteDirectory;
    /**
     * Passed straight to downloadDir; unlike the SCP actions, this class does not loop over
     * attempts itself.
     */
    private int retryLimit;

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }
    
    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    protected void execute() throws Exception {
        Sftp sftp  = createSftp();

        try {
            sftp.connect();

            // The mode is applied after connect and before setLocalDir and downloadDir, so it is
            // in place before the transfer starts.
            setTransferMode(sftp);

            sftp.setLocalDir(new File(localDirectory));
            sftp.downloadDir(remoteDirectory, retryLimit);

            resultMessage = new StringBuffer().append("the directory ")
                    .append(remoteDirectory).append(" has been downloaded").toString();
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
        }
    }
}
