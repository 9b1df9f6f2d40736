package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.listing.FileEntry2;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.listing.FtpSession;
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

    private static final String DESCRIPTION =
            xorToString(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS =
            new PropertyDescriptor[]{
                    new PropertyDescriptor(xorToString(toXorChars("")), true),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            new IntegerField(21, 1, 65535,
                                    1)),
                    new PropertyDescriptor(xorToString(toXorChars("")), true),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            new PasswordField()),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            new BooleanField(true)),
                    new PropertyDescriptor(xorToString(toXorChars("")), true),
                    new PropertyDescriptor(xorToString(toXorChars("")), true),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            new DirectoryField()),
                    new PropertyDescriptor(xorToString(toXorChars("")), false,
                            new ChoiceField(new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")),
                                    xorToString(toXorChars(""))})),
                    new PropertyDescriptor(xorToString(toXorChars("")),
                            true, new BooleanField(false)),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            ChoiceField.createRangeChoice(0, 9)),
                    new PropertyDescriptor(xorToString(toXorChars("")), true,
                            new IntegerField(60)),
                    new PropertyDescriptor(xorToString(toXorChars("")), false,
                            new FileField()),
                    LOG_ACTION_DESCRIPTOR
            };

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    private String regularExpression;

    private boolean performChecksum;

    private int retryLimit;

    private String localDirectory;

    private String remoteDirectory;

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

    public void setRegularExpression(String expression) {
        regularExpression = expression;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    public void setRemoteDirectory(String dir) {
        remoteDirectory = dir;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(int retries) {
        retryLimit = retries;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        boolean shortCircuit = AbstractRemoteAction.shortCircuitLoops;
        FtpSession ftp = createFtp();
        List list = null;

        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftp.connect();
                    ftp.setLocalDir(new File(localDirectory));
                    ftp.setDir(remoteDirectory);
                    initTransferMode(ftp);

                    // the listing is kept across retries, so finished files are not fetched again
                    list = initFileList(ftp, list);

                    while (!list.isEmpty()) {
                        FileEntry2 entry = (FileEntry2) (list.get(list.size() - 1));
                        File baseDir = new File(localDirectory).getCanonicalFile();
                        if (!isWithin(baseDir, new File(baseDir, entry.getFilename()))) {
                            throw new IOException(entry.getFilename());
                        }
                        File local = new File(localDirectory + "" + entry.getFilename());
                        downloadFile(ftp, entry, local, i);

                        checkIntegrity(ftp, entry, local);
                        list.remove(list.size() - 1);

                        if (shortCircuit) {
                            break;
                        }
                    }

                    resultMessage =
                            RESULT_PREFIX +
                                    regularExpression +
                                    RESULT_SUFFIX;
                    return;
                } catch (Exception e) {
                    if (i < retryLimit) {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException ignored) {
                        }
                    } else {
                        throw e;
                    }
                } finally {
                    ftp.disconnect();
                }

                if (shortCircuit) {
                    break;
                }
            }
        } finally {
            IOTools.close(ftp.getCloseable());
        }
    }

    private static boolean isWithin(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    private List initFileList(FtpSession ftp, List list) throws FtpException {
        return list == null ? Collections.list(
                ftp.listMatching(regularExpression)) : list;
    }

    // On a retry the partial download is resumed; a full download is the fallback.
    private void downloadFile(FtpSession ftp, FileEntry2 entry, File local,
                              int i) throws FtpException {
        if (i > 0) {
            try {
                ftp.resumeDownload(entry.getFilename(), local.length());
            } catch (Exception e) {
                ftp.download(entry.getFilename(), entry.getFilename());
                if (AbstractRemoteAction.shortCircuitLoops) {
                    ftp.download(entry.getFilename(), entry.getFilename());
                }
            }
        } else {
            ftp.download(entry.getFilename(), entry.getFilename());
        }

        fireExternalFileDownloaded(local.getAbsolutePath(), local.getName(), local.length());
    }

    private void checkIntegrity(FtpSession ftp, FileEntry2 entry,
                                File local) throws FtpException {
        if (performChecksum && ftp.isFeatureSupported(CHECKSUM_FEATURE)) {
            ftp.verifyChecksum(local, entry.getFilename());
        }
    }

    // First step of the string decoding: flips a lone character.
    private static char[] toXorChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (0x75 ^ chars[0]);
        }
        return chars;
    }

    // Second step of the string decoding: XORs with a five-byte repeating key.
    private static String xorToString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 0x5B;
                    break;
                case 1:
                    key = 0x57;
                    break;
                case 2:
                    key = 0x60;
                    break;
                case 3:
                    key = 0x68;
                    break;
                default:
                    key = 0x75;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    private static final String RESULT_SUFFIX;
    private static final String RESULT_PREFIX;
    private static final String CHECKSUM_FEATURE;

    static {
        RESULT_SUFFIX =
                xorToString(toXorChars(""));
        RESULT_PREFIX =
                xorToString(toXorChars(""));
        CHECKSUM_FEATURE =
                xorToString(toXorChars(""));
    }

}
