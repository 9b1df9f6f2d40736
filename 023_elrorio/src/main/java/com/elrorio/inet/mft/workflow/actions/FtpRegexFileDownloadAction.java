package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FileEntry;
import com.elrorio.inet.ftp2.FtpConnection;
import com.elrorio.inet.ftp2.FtpException;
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
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String regularExpression;
    private boolean performChecksum;
    private int retryLimit;
    private String localDirectory;
    private String remoteDirectory;
    private static final String[] decodedStrings;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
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
        boolean stopped = AbstractRemoteAction.stopFlag;
        FtpConnection ftp = this.createFtp();
        List files = null;

        try {
            int attempt = 0;

            do {
                if (attempt > this.retryLimit) {
                    break;
                }

                try {
                    ftp.connect();
                    ftp.setLocalDirectory(new File(this.localDirectory));
                    ftp.changeDirectory(this.remoteDirectory);
                    this.initTransferMode(ftp);
                    files = this.initFileList(ftp, files);

                    // entries are removed once handled, so a retry continues with the remaining ones
                    while(!files.isEmpty()) {
                        FileEntry entry = (FileEntry)files.remove(files.size() - 1);
                        if (!isInsideDirectory(this.localDirectory, entry.getName())) {
                            continue;
                        }
                        File file = new File(this.localDirectory + "" + entry.getName());
                        this.downloadFile(ftp, entry, file, attempt);
                        this.checkIntegrity(ftp, entry, file);
                        if (stopped) {
                            break;
                        }
                    }

                    this.resultMessage = decodedStrings[1] + this.regularExpression + decodedStrings[0];
                    break;
                } catch (Exception e) {
                    if (attempt >= this.retryLimit) {
                        throw e;
                    }

                    try {
                        Thread.sleep(this.retryInterval * 1000);
                    } catch (InterruptedException ignored) {
                    }
                } finally {
                    ftp.disconnect();
                }

                ++attempt;
            } while(!stopped);
        } finally {
            IOTools.close(ftp.getStream());
        }

    }

    private static boolean isInsideDirectory(String directory, String name) throws IOException {
        File base = new File(directory).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        return !target.equals(base) && target.toPath().startsWith(base.toPath());
    }

    private List initFileList(FtpConnection conn, List files) throws FtpException {
        if (files == null) {
            files = Collections.list(conn.listFiles(this.regularExpression));
        }

        return files;
    }

    private void downloadFile(FtpConnection conn, FileEntry entry, File file, int attempt) throws FtpException {
        // retries first try to resume, falling back to a full download
        if (attempt > 0) {
            try {
                conn.resumeDownload(entry.getName(), file.length());
            } catch (Exception e) {
                conn.downloadFile(entry.getName(), entry.getName());
                if (AbstractRemoteAction.stopFlag) {
                    conn.downloadFile(entry.getName(), entry.getName());
                }
            }
        } else {
            conn.downloadFile(entry.getName(), entry.getName());
        }
        this.fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());

    }

    private void checkIntegrity(FtpConnection conn, FileEntry entry, File file) throws FtpException {
        if (this.performChecksum && conn.supportsFeature(decodedStrings[2])) {
            conn.verifyChecksum(file, entry.getName());
        }

    }

    // first decoding stage: single-character strings get their only character flipped
    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\'';
        }

        return chars;
    }

    // second decoding stage: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {

        for(int index = 0; chars.length > index; ++index) {
            char current = chars[index];
            int key;
            switch(index % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 39;
            }

            chars[index] = (char)(current ^ key);
        }

        return (new String(chars)).intern();
    }

    static {
        String[] strings = new String[3];
        DESCRIPTION = decodeString(toScrambledChars(""));
        strings[0] = decodeString(toScrambledChars(""));
        strings[1] = decodeString(toScrambledChars(""));
        strings[2] = decodeString(toScrambledChars(""));
        decodedStrings = strings;
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(true)), new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new ChoiceField(new String[]{decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))})), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)), new PropertyDescriptor(decodeString(toScrambledChars("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(60)), new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()), LOG_ACTION_DESCRIPTOR};
    }
}
