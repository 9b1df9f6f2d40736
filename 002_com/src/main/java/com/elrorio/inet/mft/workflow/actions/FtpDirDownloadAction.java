/*
 * Downloads a remote directory and its contents into a local directory over one FTP connection.
 * execute connects, applies the configured transfer mode, points the local side at localDirectory,
 * and hands the rest to downloadDir. The retry limit and the checksum flag are passed through to
 * downloadDir, so this class runs no retry loop of its own. The connection is closed and the debug
 * stream released on both success and failure.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpDirDownloadAction extends AbstractFtpAction {

    private static final String DESCRIPTION = "Downloads remote directory and contents from FTP server.";
    /**
     * Descriptor names match the setters below. TransferMode is optional and offers binary, auto
     * or ascii, and RetryLimit is chosen from a range choice built from 0 and 9. PerformChecksum
     * is a boolean field constructed with false.
     */
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor("Hostname", true),
            new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor("Username", true),
            new PropertyDescriptor("Password", true, new PasswordField()),
            new PropertyDescriptor("LocalDirectory", true, new DirectoryField()),
            new PropertyDescriptor("RemoteDirectory", true),
            new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[]{"binary", "auto", "ascii"})),
            new PropertyDescriptor("PerformChecksum", true, new BooleanField(false)),
            new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor("DebugFile", false, new FileField()),
            LOG_ACTION_DESCRIPTOR,
    };

    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    /**
     * Not used for retries in this class; execute passes it straight into downloadDir.
     */
    private int retryLimit;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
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

    protected void execute() throws Exception {
        Ftp ftp = createFtp();
        try {
            ftp.connect();
            // The mode is set once, before the directory transfer starts, so the same mode governs
            // every file it moves.
            setTransferMode(ftp);
            // If localDirectory is null, new File throws NullPointerException here, after
            // connecting but before any download; the finally block still disconnects.
            ftp.setLocalDir(new File(localDirectory));
            // remoteDirectory is passed as an argument rather than set with setDir, so the
            // session's working directory is left as it is.
            ftp.downloadDir(remoteDirectory, retryLimit, performChecksum);
            resultMessage = new StringBuffer().append("the directory ").append(remoteDirectory).append(" has been downloaded").toString();
        } finally {
            // Disconnects and then closes the debug stream, on success and on failure alike.
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }
}
