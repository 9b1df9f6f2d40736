/*
 * Downloads a remote directory tree into a local directory over FTPS, using one connection.
 * execute connects, points the client's local directory at LocalDirectory, and hands the remote
 * path, the retry limit and the checksum flag to downloadDir, which performs the transfer. There
 * is no reconnect loop here as in the single-file actions; the retry count is passed down to
 * downloadDir instead. Cleanup of the connection and the debug stream runs in a finally block.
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

public class FtpsDirDownloadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = "Downloads remote directory and contents from FTP server using FTPS (FTP over SSL).";
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    /**
     * Passed straight to downloadDir; the descriptor offers values built from the range 0 to 9.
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
                FtpsDirDownloadAction.LOG_ACTION_DESCRIPTOR
        };
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return FtpsDirDownloadAction.DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return FtpsDirDownloadAction.DESCRIPTION;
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
            // Set before downloadDir runs, so the download starts from LocalDirectory on the local
            // side.
            ftps.setLocalDir(new File(localDirectory));
            // The same retryLimit and performChecksum values configured through the descriptors go
            // directly into this call, with no checks or adjustment here.
            ftps.downloadDir(remoteDirectory, retryLimit, performChecksum);
            // Reached only when downloadDir returns normally; any failure leaves resultMessage
            // unchanged and propagates after cleanup.
            resultMessage = "the directory " + remoteDirectory + " has been downloaded";
        }
        finally {
            ftps.disconnect();
            // Closed only after disconnect, so output written while disconnecting can still reach
            // the debug stream.
            IOTools.close(ftps.getDebugStream());
        }
    }
}
