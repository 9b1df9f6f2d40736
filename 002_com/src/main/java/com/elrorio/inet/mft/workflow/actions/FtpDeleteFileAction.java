/*
 * Deletes either one remote file or every remote file matching a pattern, using one FTP connection
 * built from the inherited connection settings. execute connects and changes into the remote
 * directory if one is given. The regularExpression flag then chooses between the single-file
 * delete and the pattern delete, and a result message is recorded. The connection is closed and
 * the debug stream released whether or not the delete succeeds, and any FTP failure reaches the
 * caller because there is no retry.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpDeleteFileAction extends AbstractFtpAction {

    private static final String DESCRIPTION = "Deletes remote file from FTP server.";
    /**
     * Descriptor names match the setters below. RegularExpression is a boolean switch here, not
     * the pattern itself; when it is on, the pattern is read from FileName.
     */
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor("Hostname", true),
            new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor("Username", true),
            new PropertyDescriptor("Password", true, new PasswordField()),
            new PropertyDescriptor("FileName", true),
            new PropertyDescriptor("RemoteDirectory", false),
            new PropertyDescriptor("RegularExpression", true, new BooleanField(false)),
            new PropertyDescriptor("DebugFile", false, new FileField()),
            LOG_ACTION_DESCRIPTOR,
    };

    private String fileName;
    private String remoteDirectory;
    private boolean regularExpression;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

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
        Ftp ftp = createFtp();
        try {
            ftp.connect();
            // RemoteDirectory is optional, so the working directory changes only when the value
            // passes the string check. Otherwise fileName is resolved in whatever directory the
            // connection starts in.
            if (StringTools.isValidString(remoteDirectory)) {
                ftp.setDir(remoteDirectory);
            }
            if (regularExpression) {
                // With the flag set, fileName is passed to mdelete as a pattern, and the message
                // reports that pattern rather than a count of deleted files.
                ftp.mdelete(fileName);
                resultMessage = new StringBuffer().append("files which matches ").append(fileName).append(" have been deleted").toString();
            } else {
                ftp.deleteFile(fileName);
                resultMessage = new StringBuffer().append("file ").append(fileName).append(" has been deleted").toString();
            }
        } finally {
            // Runs even when connect or a delete throws. The debug stream is closed after
            // disconnect, so it stays open for the whole session.
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }
}
