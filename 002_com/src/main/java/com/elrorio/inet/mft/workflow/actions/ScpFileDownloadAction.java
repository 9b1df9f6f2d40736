/*
 * Downloads one file from an SSH server over SCP into a local directory, retrying on failure.
 * execute builds the client with createScp from the parent class. On each attempt it connects,
 * points the client at localDirectory and downloads the remote path as split by getRemoteDirectory
 * and getRemoteFileName. Each attempt disconnects in its own finally, and the debug stream is
 * closed once after the last attempt.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class ScpFileDownloadAction extends AbstractScpAction {

    private static final String DESCRIPTION = "Downloads a file from SSH server using SCP protocol.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor("Hostname", true),
            new PropertyDescriptor("Port", true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor("Username", true),
            new PropertyDescriptor("Password", true, new PasswordField()),
            new PropertyDescriptor("PrivateKeyFile", false, new FileField()),
            new PropertyDescriptor("PrivateKeyFilePassword", false, new PasswordField()),
            new PropertyDescriptor("LocalDirectory", true, new DirectoryField()),
            new PropertyDescriptor("RemoteFile", true),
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

    private String remoteFile;
    private String localDirectory;
    /**
     * Counts extra attempts beyond the first; the descriptor offers a range choice built from 0 to
     * 9.
     */
    private int retryLimit;

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    protected void execute() throws Exception {
        Scp scp = createScp();

        try {
            // The loop makes retryLimit + 1 attempts: with a limit of 2 it tries at indexes 0, 1
            // and 2. A failure before the last attempt is swallowed and the next attempt
            // reconnects; the failure of the last attempt is rethrown. A success returns at once
            // but still passes through both finally blocks.
            for (int i = 0; i <= retryLimit; i++)
                try {
                    scp.connect();
                    scp.setLocalDir(new File(localDirectory));

                    File file = scp.download(getRemoteDirectory(), getRemoteFileName());

                    resultMessage = new StringBuffer().append("the file ")
                            .append(file.getAbsolutePath()).append(" has been downloaded").toString();

                    return;
                } catch (Exception e) {
                    if (i == retryLimit)
                        throw e;
                } finally {
                    scp.disconnect();
                }
        } finally {
            IOTools.close(scp.getDebugStream());
        }
    }

    /**
     * Takes everything before the last slash, so "/data/in/a.txt" gives "/data/in"; a value with
     * no slash falls back to "/".
     */
    private String getRemoteDirectory() {
        return (remoteFile.indexOf("/") != -1) ?
                remoteFile.substring(0, remoteFile.lastIndexOf("/")) : "/";
    }

    /**
     * Returns the text from the last slash onward, slash included, or the whole remoteFile when it
     * has no slash.
     */
    private String getRemoteFileName() {
        return (remoteFile.indexOf("/") != -1) ?
                remoteFile.substring(remoteFile.lastIndexOf("/"), remoteFile.length()) : remoteFile;
    }
}
