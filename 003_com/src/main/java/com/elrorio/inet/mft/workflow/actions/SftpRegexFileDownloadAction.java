package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp3.FtpClient;
import com.elrorio.inet.ftp3.RemoteFileEntry;
import com.elrorio.inet.ftp3.RemoteTransferException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SftpRegexFileDownloadAction extends AbstractSshAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localDirectory;
    private String regularExpression;
    private String remoteDirectory;
    private int retryLimit;
    private static final String[] decodedStrings;

    static {
        String[] ss = new String[2];
        DESCRIPTION = createDecodedString(prepareChars(""));
        ss[0] = createDecodedString(prepareChars(""));
        ss[1] = createDecodedString(prepareChars(""));
        decodedStrings = ss;
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(createDecodedString(prepareChars("")), true),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true, new IntegerField(22, 1, 65535, 1)),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true),
                new PropertyDescriptor(createDecodedString(prepareChars("")), false, new PasswordField()),
                new PropertyDescriptor(createDecodedString(prepareChars("")), false, new FileField()),
                new PropertyDescriptor(createDecodedString(prepareChars("")), false, new PasswordField()),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true, new DirectoryField()),
                new PropertyDescriptor(createDecodedString(prepareChars("")), false, new ChoiceField(new String[]{
                        createDecodedString(prepareChars("")), createDecodedString(prepareChars("")),
                        createDecodedString(prepareChars(""))})),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true, new IntegerField(60)),
                new PropertyDescriptor(createDecodedString(prepareChars("")), false, new FileField()),
                LOG_ACTION_DESCRIPTOR
        };
    }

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

    @Override
    protected void execute() throws Exception {
        boolean isMonkey = AbstractRemoteAction.shortCircuitLoops;
        FtpClient ftp = createSftp();
        List fileEntries = null;
        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftp.connect();
                    initTransferMode(ftp);
                    ftp.setLocalDirectory(new File(localDirectory));
                    ftp.changeDirectory(remoteDirectory);

                    fileEntries = initFileList(ftp, fileEntries);

                    while (!fileEntries.isEmpty()) {
                        RemoteFileEntry next = (RemoteFileEntry) fileEntries.get(fileEntries.size() - 1);
                        if (!isInLocalDirectory(next.getName())) {
                            fileEntries.remove(fileEntries.size() - 1);
                            continue;
                        }
                        File file = new File(localDirectory + "" + next.getName());
                        downloadFile(ftp, next, file, i);
                        fileEntries.remove(fileEntries.size() - 1);

                        if (isMonkey) {
                            break;
                        }
                    }

                    resultMessage = decodedStrings[1] + regularExpression + decodedStrings[0];
                    break;
                } catch (Exception e) {
                    if (i == retryLimit) {
                        throw e;
                    } else {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException ignore) {
                        }
                    }
                } finally {
                    ftp.disconnect();
                }

                if (isMonkey) {
                    break;
                }
            }
        } finally {
            IOTools.close(ftp.getLogStream());
        }
    }

    private boolean isInLocalDirectory(String name) throws IOException {
        File base = new File(localDirectory).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        return base.equals(target.getParentFile());
    }

    private List initFileList(FtpClient ftp, List fileEntries) throws RemoteTransferException {
        if (fileEntries == null) {
            fileEntries = Collections.list(ftp.listFiles(regularExpression));
        }
        return fileEntries;
    }

    private void downloadFile(FtpClient ftp, RemoteFileEntry next, File file, int loopNum) throws
            RemoteTransferException {
        transfer:
        {
            if (loopNum > 0) {
                // on a retry, try to resume from the local file's current length first
                try {
                    ftp.resumeDownload(next.getName(), file.length());
                    break transfer;
                } catch (Exception e) {
                    ftp.downloadFile(next.getName(), next.getName());
                    if (!AbstractRemoteAction.shortCircuitLoops) {
                        break transfer;
                    }
                }
            }

            ftp.downloadFile(next.getName(), next.getName());
        }
        fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    // Applies the single-character mask step of the string decoding.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR mask.
    private static String createDecodedString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 122;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }
}
