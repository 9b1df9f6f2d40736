/*
 * Deletes one remote file, or every file matching a pattern, over a single FTPS connection without
 * retries. execute changes into RemoteDirectory when one is given, then calls mdelete or
 * deleteFile depending on the RegularExpression flag. It disconnects and closes the debug stream
 * afterwards, whether the deletion succeeded or not.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpsDeleteFileAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = "Deletes remote file from FTP server.";
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String fileName;
    private String remoteDirectory;
    /**
     * A flag that decides how fileName is read, unlike the regex upload action, where the same
     * property name holds the pattern text.
     */
    private boolean regularExpression;

    public FtpsDeleteFileAction() {
        // Matches the BooleanField(false) default declared for RegularExpression.
        regularExpression = false;
    }

    static {
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor("Hostname", true),
                new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor("Username", true),
                new PropertyDescriptor("Password", true, new PasswordField()),
                new PropertyDescriptor("FileName", true),
                new PropertyDescriptor("RemoteDirectory", false),
                new PropertyDescriptor("ConnectionType", true,
                        new ChoiceField(new String[]{"auth ssl", "auth tls", "implicit ssl"})),
                new PropertyDescriptor("RegularExpression", true, new BooleanField(false)),
                new PropertyDescriptor("DebugFile", false, new FileField()),
                FtpsDeleteFileAction.LOG_ACTION_DESCRIPTOR
        };
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return FtpsDeleteFileAction.DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return FtpsDeleteFileAction.DESCRIPTION;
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

    @Override
    protected void execute() throws Exception {

        Ftps ftps = createFtps();

        try {
            ftps.connect();
            // RemoteDirectory is the one optional path property. When it fails
            // StringTools.isValidString, the deletion happens in whatever directory the connection
            // starts in.
            if (StringTools.isValidString(remoteDirectory)) {
                ftps.setDir(remoteDirectory);
            }
            if (regularExpression) {
                // fileName is handed to mdelete as the pattern, so its syntax is whatever mdelete
                // accepts; the message does not say how many files matched.
                ftps.mdelete(fileName);
                resultMessage = "files which matches " + fileName + " have been deleted";
            }
            else {
                // Without the flag, fileName names exactly one file and is resolved against the
                // current remote directory.
                ftps.deleteFile(fileName);
                resultMessage = "file " + fileName + " has been deleted";
            }
        }
        finally {
            // Both cleanup steps run on success and on failure; an exception from connect or from
            // the delete still propagates after them.
            ftps.disconnect();
            IOTools.close(ftps.getDebugStream());
        }
    }
}
