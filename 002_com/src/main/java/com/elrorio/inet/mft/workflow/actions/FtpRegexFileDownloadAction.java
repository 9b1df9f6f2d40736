/*
 * Downloads every file in a remote directory whose listing matches a regular expression, and
 * retries the batch up to retryLimit extra times. The list of matching files is fetched once, on
 * the first attempt that gets that far, and is reused by later attempts. Files are taken from the
 * end of the list and removed only after they have downloaded and passed the optional checksum, so
 * a retry continues with the files still pending. Each local path is checked to stay inside
 * localDirectory before it is used.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class FtpRegexFileDownloadAction extends AbstractFtpAction {

    private static final String DESCRIPTION = "Downloads a file list from FTP server. File list must match with a regular expression.";

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor("Hostname", true),
            new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor("Username", true),
            new PropertyDescriptor("Password", true, new PasswordField()),
            new PropertyDescriptor("RegularExpression", true),
            new PropertyDescriptor("RemoteDirectory", true),
            new PropertyDescriptor("LocalDirectory", true, new DirectoryField()),
            new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[]{"binary", "auto", "ascii"})),
            new PropertyDescriptor("PerformChecksum", true, new BooleanField(false)),
            new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor("DebugFile", false, new FileField()),
            LOG_ACTION_DESCRIPTOR,
    };

    /**
     * Unlike the delete action, this holds the pattern itself, which is passed to
     * getDirListingRegex.
     */
    private String regularExpression;
    private boolean performChecksum;
    private int retryLimit;
    private String localDirectory;
    private String remoteDirectory;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public String getRegularExpression() {
        return regularExpression;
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
        // Declared outside the retry loop so that the pending list survives between attempts.
        List list = null;
        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftp.connect();
                    ftp.setLocalDir(new File(localDirectory));
                    ftp.setDir(remoteDirectory);
                    setTransferMode(ftp);
                    // Fetches the listing only while list is still null. A retry therefore keeps
                    // the shrunken list and does not list the directory again.
                    list = initFileList(ftp, list);
                    while (!list.isEmpty()) {
                        // Works from the last entry, so each removal is a constant-time drop from
                        // the end of the list.
                        FtpFile file = (FtpFile) list.get(list.size() - 1);
                        // Throws IOException for a name that escapes localDirectory. Like any
                        // other failure in the loop, this counts against the retry limit.
                        File localFile = resolveLocalFile(file.getFilename());
                        // On a retry, every pending file goes through the resume path, even one
                        // that the failed attempt never started.
                        downloadFile(ftp, file, localFile, i);
                        checkIntegrity(ftp, file, localFile);
                        // drop the entry only once it is done, so a retry resumes it
                        list.remove(list.size() - 1);
                    }
                    // An empty match list skips the loop and still reports success.
                    resultMessage = new StringBuffer().append("files which matches ").append(regularExpression).append(" has been downloaded").toString();
                    return;
                } catch (Exception e) {
                    // Only the last attempt's exception propagates. Earlier failures are
                    // swallowed, and the next attempt reconnects and continues the remaining list.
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
     * Resolves a remote file name against the canonical local directory and rejects any result
     * outside it. For example, with base /data/in, the name ../etc/x canonicalises to /data/etc/x
     * and throws.
     */
    private File resolveLocalFile(String filename) throws IOException {
        File base = new File(localDirectory).getCanonicalFile();
        File target = new File(base, filename).getCanonicalFile();
        String basePath = base.getPath();
        // Appends a separator unless the base already ends with one, such as a root directory.
        // Without it, a sibling like /data/inbox/x would pass a plain /data/in prefix test.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new IOException("file name " + filename + " resolves outside of local directory " + localDirectory);
        }
        return target;
    }

    /**
     * Returns the given list unchanged once it exists, so the listing happens at most once per
     * execute call.
     */
    private List initFileList(Ftp ftp, List list) throws FtpException {
        if (list == null) {
            list = Collections.list(ftp.getDirListingRegex(regularExpression));
        }
        return list;
    }

    /**
     * On retries, resumes from the local file's current length. A file that does not exist locally
     * has length 0, so the resume starts at offset 0. If the resume throws, the whole file is
     * downloaded again under the same name.
     */
    private void downloadFile(Ftp ftp, FtpFile file, File localFile, int i) throws FtpException {
        if (i > 0) {
            try {
                ftp.resumeDownload(file.getFilename(), localFile.length());
            } catch (Exception e) {
                ftp.download(file.getFilename(), file.getFilename());
            }
        } else {
            ftp.download(file.getFilename(), file.getFilename());
        }
    }

    private void checkIntegrity(Ftp ftp, FtpFile file, File localFile) throws FtpException {
        if (performChecksum) {
            if (ftp.isFeatureSupported("XCRC")) {
                // Compares the resolved local file with the remote entry, but only when the check
                // is requested and the server reports XCRC; otherwise the file is accepted without
                // a comparison.
                ftp.checksum(localFile, file.getFilename());
            }
        }
    }
}
