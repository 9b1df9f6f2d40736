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

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    private String regularExpression;

    private boolean performChecksum;

    private int retryLimit;

    private String localDirectory;

    private String remoteDirectory;

    private static final String[] STRINGS;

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

    @Override
    protected void execute() throws Exception {
        boolean last = controlFlag != 0;

        Ftp ftp = createFtp();
        List files = null;
        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftp.connect();
                    ftp.setLocalDir(new File(localDirectory));
                    ftp.setDir(remoteDirectory);
                    initTransferMode(ftp);
                    files = initFileList(ftp, files);
                    while (!files.isEmpty()) {
                        FtpFile remote = (FtpFile) files.get(files.size() - 1);
                        if (!isInLocalDirectory(remote.getFilename())) {
                            files.remove(files.size() - 1);
                            continue;
                        }
                        File local = new File(localDirectory + "" + remote.getFilename());
                        downloadFile(ftp, remote, local, i);
                        checkIntegrity(ftp, remote, local);
                        files.remove(files.size() - 1);
                        if (!last) {
                            continue;
                        }
                        break;
                    }
                    this.resultMessage = STRINGS[1] + regularExpression + STRINGS[2];
                    break;
                } catch (Exception e) {
                    if (i >= retryLimit) {
                        throw e; // dont wait if we exhausted retries.
                    }
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException e2) { }
                } finally {
                    ftp.disconnect();
                }
                if (!last) {
                    continue;
                }
                break;
            }
        } finally {
            IOTools.close(ftp.getDebugStream());
        }
    }

    private boolean isInLocalDirectory(String filename) throws IOException {
        if (filename == null || new File(filename).isAbsolute()) {
            return false;
        }
        File base = new File(localDirectory).getCanonicalFile();
        File target = new File(base, filename).getCanonicalFile();
        return !target.equals(base) && target.toPath().startsWith(base.toPath());
    }

    private List initFileList(Ftp ftp, List files) throws FtpException {
        if (files == null) {
            files = Collections.list(ftp.getDirListingRegex(regularExpression));
        }
        return files;
    }

    private void downloadFile(Ftp ftp, FtpFile remote, File local, int i) throws FtpException {
        if (i > 0) {
            try {
                ftp.resumeDownload(remote.getFilename(), local.length());
            } catch (Exception e) {
                ftp.download(remote.getFilename(), remote.getFilename());
                if (AbstractRemoteAction.controlFlag != 0) {
                    ftp.download(remote.getFilename(), remote.getFilename());
                }
            }
        } else {
            ftp.download(remote.getFilename(), remote.getFilename());
        }
        fireExternalFileDownloaded(local.getAbsolutePath(), local.getName(), local.length());
    }

    private void checkIntegrity(Ftp ftp, FtpFile remote, File local) throws FtpException {
        if (performChecksum && ftp.isFeatureSupported(STRINGS[0])) {
            ftp.checksum(local, remote.getFilename());
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[3];
        DESCRIPTION = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        STRINGS = strings;
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
                new PropertyDescriptor(decode(toChars("")), true, new BooleanField(true)),
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
                new PropertyDescriptor(decode(toChars("")), false,
                        new ChoiceField(new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))})),
                new PropertyDescriptor(decode(toChars("")), true, new BooleanField(false)),
                new PropertyDescriptor(decode(toChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(decode(toChars("")), true, new IntegerField(60)),
                new PropertyDescriptor(decode(toChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }
}
