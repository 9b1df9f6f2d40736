/*
 * Uploads one local file to a directory on an SSH server over SCP, retrying on failure. execute
 * creates the client through createScp. On each attempt it connects, sets the client's local
 * directory to the file's parent and uploads by bare file name. A success records resultMessage
 * and returns. Every attempt ends with a disconnect, and the debug stream is closed once at the
 * end.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class ScpFileUploadAction extends AbstractScpAction {

    private static final String DESCRIPTION = "Uploads a file to SSH server usng SCP protocol.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor("Hostname", true),
            new PropertyDescriptor("Port", true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor("Username", true),
            new PropertyDescriptor("Password", true, new PasswordField()),
            new PropertyDescriptor("PrivateKeyFile", false, new FileField()),
            new PropertyDescriptor("PrivateKeyFilePassword", false, new PasswordField()),
            new PropertyDescriptor("LocalFile", true, new FileField()),
            new PropertyDescriptor("RemoteDirectory", true),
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

    private String localFile;
    private String remoteDirectory;
    private int retryLimit;

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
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
            // retryLimit counts extra tries, so the loop makes retryLimit + 1 attempts, for
            // example 3 attempts for a limit of 2. Only the failure of the last attempt
            // propagates; earlier ones are dropped and the next pass reconnects.
            for (int i = 0; i <= retryLimit; i++)
                try {
                    scp.connect();

                    // The path is split into parent directory and name because setLocalDir and
                    // upload take them separately: for "/out/r.csv" the local directory is "/out"
                    // and the name is "r.csv". A bare name such as "r.csv" has no parent, so
                    // setLocalDir receives null.
                    File file = new File(localFile);
                    scp.setLocalDir(file.getParentFile());
                    scp.upload(remoteDirectory, file.getName());

                    resultMessage = new StringBuffer().append("the file ")
                            .append(localFile).append(" has been uploaded").toString();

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
}
