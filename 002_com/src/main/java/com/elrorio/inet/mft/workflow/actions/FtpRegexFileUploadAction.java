/*
 * Uploads every file in the local directory that the regex filter accepts into one remote
 * directory, and reconnects up to RetryLimit extra times when an attempt fails. execute lists the
 * files once into a queue. Each attempt then connects, changes to the remote directory, applies
 * the transfer mode and drains the queue through uploadFile and checkIntegrity. A file leaves the
 * queue only after both calls succeed, so a failed attempt leaves the unfinished file at the head,
 * and the next attempt resumes it. The debug stream is closed once, after all attempts.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;
import com.elrorio.util.regex.FileRegexFilter;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FtpRegexFileUploadAction extends AbstractFtpAction {

    private static final String DESCRIPTION = "Uploads a file list to FTP server which matches with the regular expression.";
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String regularExpression;
    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;

    static {
        // Port is built from 21, the standard FTP control port, and the bounds 1 and 65535.
        // RetryLimit is a choice over the range 0 to 9. RegularExpression here holds the pattern
        // text itself, not a flag as it does in the delete action.
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor("Hostname", true),
                new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor("Username", true),
                new PropertyDescriptor("Password", true, new PasswordField()),
                new PropertyDescriptor("RegularExpression", true),
                new PropertyDescriptor("LocalDirectory", true, new DirectoryField()),
                new PropertyDescriptor("RemoteDirectory", true),
                new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[]{"binary", "auto", "ascii"})),
                new PropertyDescriptor("PerformChecksum", true, new BooleanField(false)),
                new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor("DebugFile", false, new FileField()),
                FtpRegexFileUploadAction.LOG_ACTION_DESCRIPTOR
        };
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return FtpRegexFileUploadAction.DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return FtpRegexFileUploadAction.DESCRIPTION;
    }

    public String getLocalDirectory() {
        return this.localDirectory;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public boolean getPerformChecksum() {
        return this.performChecksum;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public String getRegularExpression() {
        return this.regularExpression;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return this.remoteDirectory;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    @Override
    protected void execute() throws Exception {

        Ftp ftp = createFtp();
        // The files are listed once, before the first connection, so every attempt works through
        // the same shrinking queue instead of scanning the directory again.
        List files = listFiles();

        int retries = retryLimit;
        // Holds the file most recently begun, across attempts. Finding that same object at the
        // head of the queue again means the previous attempt failed part way through it.
        File started = null;
        try {
            // The loop makes at most retries + 1 attempts: with RetryLimit 2 it tries i = 0, 1 and
            // 2.
            for (int i = 0; i <= retries; i++) {
                try {
                    ftp.connect();
                    ftp.setDir(remoteDirectory);
                    setTransferMode(ftp);
                    while (!files.isEmpty()) {
                        // the file stays queued until it has been transferred, so a retry resumes it
                        File uploadedFile = (File) files.get(0);
                        // An identity comparison is enough because the queue holds the same File
                        // objects on every attempt. A match can only happen on a retry, so the i
                        // passed along is then above 0 and uploadFile resumes.
                        boolean resume = uploadedFile == started;
                        started = uploadedFile;
                        uploadFile(ftp, uploadedFile, resume ? i : 0);
                        checkIntegrity(ftp, uploadedFile);
                        // The file is removed only after the upload and checkIntegrity both return
                        // normally; if either throws, the file stays queued for the next attempt.
                        files.remove(0);
                    }
                    this.resultMessage = "files which matches with " + regularExpression + " has been uploaded";
                    break;
                }
                catch (Exception e) {
                    // Exceptions from earlier attempts are dropped and the loop reconnects; only
                    // the exception from the final attempt reaches the caller.
                    if (i == retries) {
                        throw e;
                    }
                }
                finally {
                    // Disconnects after every attempt, whether it succeeded or failed, so the next
                    // iteration starts with a fresh connect.
                    ftp.disconnect();
                }
            }
        }
        finally {
            IOTools.close(ftp.getDebugStream());
        }
    }

    private List listFiles() throws Exception {

        // The filter, built from the configured pattern, decides which entries of localDirectory
        // are queued.
        FileRegexFilter filter = new FileRegexFilter(createRegex(regularExpression));
        File dir = new File(localDirectory);
        File[] filesToBeUploaded = dir.listFiles(filter);
        // The result is copied into a LinkedList because execute removes from the front after each
        // upload, and the fixed-size list from Arrays.asList cannot shrink.
        List files = new LinkedList(Arrays.asList(filesToBeUploaded));
        return files;
    }

    /**
     * i is the attempt number for a resumed file and 0 otherwise. When resuming, the offset is the
     * size the server reports for the file of the same name in the current remote directory: a
     * 5000-byte file with 1200 bytes already on the server resumes at 1200. If the size query or
     * the resume throws, the file is sent again from the start.
     */
    private void uploadFile(Ftp ftp, File uploadedFile, int i) throws FtpException {

        if (i > 0) {
            try {
                ftp.resumeUpload(uploadedFile, ftp.getFilesize(uploadedFile.getName()));
            }
            catch (Exception e) {
                ftp.upload(uploadedFile);
            }
        }
        else {
            ftp.upload(uploadedFile);
        }
    }

    private void checkIntegrity(Ftp ftp, File uploadedFile) throws FtpException {

        // Verification runs only when it was requested and the server advertises the XCRC feature;
        // otherwise the upload is accepted without a check.
        if (performChecksum && ftp.isFeatureSupported("XCRC")) {
            ftp.checksum(uploadedFile, uploadedFile.getName());
        }
    }
}
