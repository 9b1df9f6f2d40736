/*
 * Uploads a local directory tree to the server over FTPS, using one connection. execute connects,
 * changes the remote working directory to RemoteDirectory, and passes the local directory, the
 * retry limit and the checksum flag to uploadDir, which then works relative to that remote
 * directory. Retries and checksums are handled inside uploadDir rather than by a loop here. The
 * connection and the debug stream are closed whether or not the upload succeeds.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsDirUploadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = "Uploads local directory and contents to FTP server using FTPS (FTP over SSL).";
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    /**
     * Handed to uploadDir unchanged; the descriptor limits the choices to the range 0 to 9.
     */
    private int retryLimit;

    static {
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor("Hostname", true),
                new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor("Username", true),
                new PropertyDescriptor("Password", true, new PasswordField()),
                new PropertyDescriptor("LocalDirectory", true, new DirectoryField()),
                new PropertyDescriptor("RemoteDirectory", true),
                new PropertyDescriptor("ConnectionType", true,
                        new ChoiceField(new String[]{"auth ssl", "auth tls", "implicit ssl"})),
                new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[]{"binary", "auto", "ascii"})),
                new PropertyDescriptor("PerformChecksum", true, new BooleanField(false)),
                new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor("DebugFile", false, new FileField()),
                FtpsDirUploadAction.LOG_ACTION_DESCRIPTOR
        };
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return FtpsDirUploadAction.DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return FtpsDirUploadAction.DESCRIPTION;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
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

    @Override
    protected void execute() throws Exception {

        Ftps ftps = createFtps();
        try {
            ftps.connect();
            // Changing directory first makes uploadDir work relative to RemoteDirectory, and a
            // failure here aborts the run before any file is sent.
            ftps.setDir(remoteDirectory);
            // localDirectory is wrapped in a File only at this point; the property itself stays a
            // plain string that the descriptor's DirectoryField fills in.
            ftps.uploadDir(new File(localDirectory), retryLimit, performChecksum);
            // The message names the local source directory, whereas the download action names the
            // remote one.
            resultMessage = "the directory " + localDirectory + " has been uploaded";
        }
        finally {
            ftps.disconnect();
            // Runs after disconnect, so the debug stream stays open for the whole session,
            // including its teardown.
            IOTools.close(ftps.getDebugStream());
        }
    }
}
