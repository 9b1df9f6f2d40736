/*
 * Downloads a single remote file to a local path over FTPS, reconnecting up to RetryLimit extra
 * times. Each attempt connects, applies the transfer mode, sets the client's local directory to
 * the parent of LocalFile, and then calls downloadFile and checkIntegrity. Attempts after the
 * first try to resume from the local file's current length, and fall back to a full download if
 * resuming throws. Every attempt ends with a disconnect, and the debug stream is closed once,
 * after the loop.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsFileDownloadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = "Downloads file from FTP server using FTPS (FTP over SSL).";
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String remoteFile;
    private String localFile;
    private boolean performChecksum;
    private int retryLimit;

    static {
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor("Hostname", true),
                new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor("Username", true),
                new PropertyDescriptor("Password", true, new PasswordField()),
                new PropertyDescriptor("RemoteFile", true),
                new PropertyDescriptor("LocalFile", true, new FileField()),
                new PropertyDescriptor("ConnectionType", true,
                        new ChoiceField(new String[]{"auth ssl", "auth tls", "implicit ssl"})),
                new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[]{"binary", "auto", "ascii"})),
                new PropertyDescriptor("PerformChecksum", true, new BooleanField(false)),
                new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor("DebugFile", false, new FileField()),
                FtpsFileDownloadAction.LOG_ACTION_DESCRIPTOR
        };
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return FtpsFileDownloadAction.DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return FtpsFileDownloadAction.DESCRIPTION;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {

        Ftps ftps = createFtps();

        // With RetryLimit 3, the loop runs i = 0 to 3, which is four attempts in all.
        int retries = retryLimit;
        try {
            for (int i = 0; i <= retries; i++) {
                try {
                    ftps.connect();
                    setTransferMode(ftps);
                    File file = new File(localFile);
                    // downloadFile passes only the file's name as the local target, so the parent
                    // directory has to be the client's local directory for the data to land at
                    // LocalFile.
                    ftps.setLocalDir(file.getParentFile());
                    downloadFile(ftps, file, i);
                    checkIntegrity(ftps, file);
                    resultMessage = "the file " + remoteFile + " has been downloaded";
                    // Leaves the loop on the first attempt that completes both the download and
                    // the integrity check.
                    break;
                }
                catch (Exception e) {
                    // Earlier failures are dropped and the next iteration reconnects; only the
                    // final attempt's exception is thrown.
                    if (i == retries) {
                        throw e;
                    }
                }
                finally {
                    // Disconnects after every attempt, so a retry always begins with a new
                    // connect.
                    ftps.disconnect();
                }
            }
        }
        finally {
            IOTools.close(ftps.getDebugStream());
        }
    }

    /**
     * i is the attempt number. On a retry, the resume offset is the local file's length: if an
     * attempt stored 4096 bytes before failing, the next one starts at 4096. A file that does not
     * exist yet has length 0, so the resume then starts at the beginning. If resuming throws, the
     * whole file is downloaded again.
     */
    private void downloadFile(Ftps ftps, File file, int i) throws FtpException {

        if (i > 0) {
            try {
                ftps.resumeDownload(remoteFile, file.length());
            }
            catch (Exception e) {
                ftps.download(file.getName(), remoteFile);
            }
        }
        else {
            ftps.download(file.getName(), remoteFile);
        }
    }

    private void checkIntegrity(Ftps ftps, File file) throws FtpException {

        // Compares the local file with remoteFile only when PerformChecksum is on and the server
        // lists XCRC; an exception from checksum sends the loop into another attempt.
        if (performChecksum && ftps.isFeatureSupported("XCRC")) {
            ftps.checksum(file, remoteFile);
        }
    }
}
