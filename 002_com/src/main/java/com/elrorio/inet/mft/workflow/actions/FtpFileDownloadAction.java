/*
 * Downloads one remote file to a local path and retries the attempt up to retryLimit extra times.
 * Each attempt opens a fresh connection, sets the transfer mode, and downloads into the local
 * file's parent directory. It then runs an optional checksum check. Attempts after the first try
 * to resume from the current local length, and fall back to a full download if the resume throws.
 * The downloaded flag switches later attempts back to a full download once a transfer has
 * completed, so a failed checksum leads to a fresh copy. The debug stream is closed once, after
 * all attempts.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpFileDownloadAction extends AbstractFtpAction {

    private static final String DESCRIPTION = "Downloads file from FTP server.";
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor("Hostname", true),
            new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor("Username", true),
            new PropertyDescriptor("Password", true, new PasswordField()),
            new PropertyDescriptor("RemoteFile", true),
            new PropertyDescriptor("LocalFile", true, new FileField()),
            new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[]{"binary", "auto", "ascii"})),
            new PropertyDescriptor("PerformChecksum", true, new BooleanField(false)),
            new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor("DebugFile", false, new FileField()),
            LOG_ACTION_DESCRIPTOR,
    };

    private String remoteFile;
    private String localFile;
    private boolean performChecksum;
    private int retryLimit;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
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

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    protected void execute() throws Exception {
        Ftp ftp = createFtp();
        // Set once a download completes, so an attempt after a failed check downloads in full.
        boolean downloaded = false;
        try {
            // Runs retryLimit + 1 attempts. For example, retryLimit 2 gives attempts i = 0, 1 and
            // 2, and only a failure on i = 2 reaches the caller.
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftp.connect();
                    setTransferMode(ftp);
                    File file = new File(localFile);
                    // The local directory is the file's parent, and download below receives only
                    // the bare name. Together they place the file at localFile.
                    ftp.setLocalDir(file.getParentFile());
                    // Passing 0 forces a full download. This happens on the first attempt, and
                    // again after an earlier attempt completed its transfer but failed the
                    // checksum, because resuming a complete but corrupt file would leave it
                    // unchanged.
                    downloadFile(ftp, file, downloaded ? 0 : i);
                    downloaded = true;
                    checkIntegrity(ftp, file);
                    resultMessage = new StringBuffer().append("the file ").append(remoteFile).append(" has been downloaded").toString();
                    return;
                } catch (Exception e) {
                    // A failure on an earlier attempt is swallowed and the loop tries again. Only
                    // the last attempt's exception propagates, and earlier causes are discarded.
                    if (i == retryLimit) {
                        throw e;
                    }
                } finally {
                    // Each attempt disconnects whether it returned or threw, so the next
                    // iteration's connect starts clean.
                    ftp.disconnect();
                }
            }
        } finally {
            // The debug stream is closed here, outside the loop, so it records every attempt
            // before it is closed.
            IOTools.close(ftp.getDebugStream());
        }
    }

    /**
     * When i > 0, resumes from the local file's current length. For example, if 4096 bytes arrived
     * before a failure, the resume starts at byte 4096. Any exception from the resume triggers a
     * full download instead.
     */
    private void downloadFile(Ftp ftp, File file, int i) throws FtpException {
        if (i > 0) {
            try {
                ftp.resumeDownload(remoteFile, file.length());
            } catch (Exception e) {
                ftp.download(file.getName(), remoteFile);
            }
        } else {
            ftp.download(file.getName(), remoteFile);
        }
    }

    private void checkIntegrity(Ftp ftp, File file) throws FtpException {
        if (performChecksum) {
            // The check runs only when it is requested and the server reports XCRC support.
            // Otherwise the download is accepted without any comparison.
            if (ftp.isFeatureSupported("XCRC")) {
                ftp.checksum(file, remoteFile);
            }
        }
    }
}
