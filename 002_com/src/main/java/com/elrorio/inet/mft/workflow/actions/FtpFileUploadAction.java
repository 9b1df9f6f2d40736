/*
 * Uploads one local file into a remote directory and retries the attempt up to retryLimit extra
 * times. Each attempt opens a fresh connection, changes into remoteDirectory, sets the transfer
 * mode, and uploads. It then runs an optional XCRC checksum check. Attempts after the first try to
 * resume from the remote file's current size, and fall back to a full upload if that throws. The
 * debug stream is closed once, after all attempts.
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

public class FtpFileUploadAction extends AbstractFtpAction {

    private static final String DESCRIPTION = "Uploads file to FTP server.";
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor("Hostname", true),
            new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor("Username", true),
            new PropertyDescriptor("Password", true, new PasswordField()),
            new PropertyDescriptor("LocalFile", true, new FileField()),
            new PropertyDescriptor("RemoteDirectory", true),
            new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[]{"binary", "auto", "ascii"})),
            new PropertyDescriptor("PerformChecksum", true, new BooleanField(false)),
            new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor("DebugFile", false, new FileField()),
            LOG_ACTION_DESCRIPTOR,
    };

    private String localFile;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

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

    protected void execute() throws Exception {
        Ftp ftp = createFtp();
        try {
            // Runs retryLimit + 1 attempts. For example, retryLimit 0 gives one attempt, and any
            // failure in it reaches the caller.
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftp.connect();
                    // The directory is set again on every attempt because each iteration starts a
                    // new connection.
                    ftp.setDir(remoteDirectory);
                    setTransferMode(ftp);
                    File file = new File(localFile);
                    // The attempt index goes straight to uploadFile, so every attempt after the
                    // first tries to resume, including one that follows a checksum failure.
                    uploadFile(ftp, file, i);
                    checkIntegrity(ftp, file);
                    resultMessage = new StringBuffer().append("the file ").append(localFile).append(" has been uploaded").toString();
                    return;
                } catch (Exception e) {
                    // Exceptions on earlier attempts are swallowed and the loop retries. Only the
                    // last attempt's exception is rethrown.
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
            IOTools.close(ftp.getDebugStream());
        }

    }

    /**
     * When i > 0, asks the server for the size of the remote file with the same name and resumes
     * from that offset. For example, if 8192 bytes are on the server, the upload resumes at byte
     * 8192. If the size query or the resume throws, it uploads the whole file.
     */
    private void uploadFile(Ftp ftp, File file, int i) throws FtpException {
        if (i > 0) {
            try {
                ftp.resumeUpload(file, ftp.getFilesize(file.getName()));
            } catch (Exception e) {
                ftp.upload(file);
            }
        } else {
            ftp.upload(file);
        }
    }

    private void checkIntegrity(Ftp ftp, File file) throws FtpException {
        if (performChecksum) {
            if (ftp.isFeatureSupported("XCRC")) {
                // The remote side is identified by the local file's name alone, because the upload
                // went into the current remote directory under that name. The check is skipped
                // when it is not requested or the server does not report XCRC.
                ftp.checksum(file, file.getName());
            }
        }
    }
}
