/*
 * Deletes one remote file, or every file matching a pattern, from an SSH server over SFTP. execute
 * connects with the client from createSftp and optionally changes into RemoteDirectory. It then
 * calls mdelete or deleteFile depending on the RegularExpression flag and sets resultMessage to
 * match. Disconnecting and closing the debug stream happen in finally whether or not the delete
 * succeeds.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class SftpDeleteFileAction extends AbstractSshAction {

    private static final String DESCRIPTION = "Deletes remote file from SSH server using SFTP protocol.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor("Hostname", true),
            new PropertyDescriptor("Port", true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor("Username", true),
            new PropertyDescriptor("Password", true, new PasswordField()),
            new PropertyDescriptor("PrivateKeyFile", false, new FileField()),
            new PropertyDescriptor("PrivateKeyFilePassword", false, new PasswordField()),
            new PropertyDescriptor("FileName", true),
            new PropertyDescriptor("RemoteDirectory", false),
            new PropertyDescriptor("RegularExpression", true, new BooleanField(false)),
            new PropertyDescriptor("DebugFile", false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    public PropertyDescriptor[]  getPropertyDescriptors(){
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    private String fileName;
    private String remoteDirectory;
    /**
     * When true, fileName is passed to mdelete as a pattern instead of naming a single file; the
     * descriptor also defaults it to false.
     */
    private boolean regularExpression = false;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    public boolean isRegularExpression() {
        return regularExpression;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    protected void execute() throws Exception {
        Sftp sftp  = createSftp();

        try {
            sftp.connect();

            // RemoteDirectory is optional. When StringTools.isValidString rejects it, the client
            // stays in the directory it starts in after connect, and fileName is resolved from
            // there.
            if (StringTools.isValidString(remoteDirectory))
                sftp.setDir(remoteDirectory);

            // The flag picks both the call and the wording of resultMessage, plural for a pattern
            // and singular for one file. A failing delete throws before resultMessage is set.
            if (regularExpression) {
                sftp.mdelete(fileName);
                resultMessage = new StringBuffer().append("files which matches ")
                        .append(fileName).append(" have been deleted").toString();
            } else {
                sftp.deleteFile(fileName);
                resultMessage = new StringBuffer().append("file ")
                        .append(fileName).append(" has been deleted").toString();
            }
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
        }
    }
}
