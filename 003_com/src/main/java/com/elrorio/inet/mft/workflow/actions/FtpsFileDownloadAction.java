package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Connection2;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsFileDownloadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = toString(toChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(toString(toChars("")), true),
        new PropertyDescriptor(toString(toChars("")), true, new IntegerField(21, 1, 65535, 1)),
        new PropertyDescriptor(toString(toChars("")), true),
        new PropertyDescriptor(toString(toChars("")), true, new PasswordField()),
        new PropertyDescriptor(toString(toChars("")), true, new BooleanField(true)),
        new PropertyDescriptor(toString(toChars("")), true),
        new PropertyDescriptor(toString(toChars("")), true, new FileField()),
        new PropertyDescriptor(toString(toChars("")), true, new ChoiceField(
            new String[]{toString(toChars("")), toString(toChars("")), toString(toChars(""))})),
        new PropertyDescriptor(toString(toChars("")), false, new ChoiceField(
            new String[]{toString(toChars("")), toString(toChars("")), toString(toChars(""))})),
        new PropertyDescriptor(toString(toChars("")), true, new BooleanField(false)),
        new PropertyDescriptor(toString(toChars("")), true, ChoiceField.createRangeChoice(0, 9)),
        new PropertyDescriptor(toString(toChars("")), true, new IntegerField(60)),
        new PropertyDescriptor(toString(toChars("")), false, new FileField()),
        LOG_ACTION_DESCRIPTOR};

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
        final Connection2 ftps = createFtps();
        try {

            int retry = 0;
            while (true) {
                if (retry > retryLimit)
                    break;

                try {
                    ftps.connect();

                    setTransferMode(ftps);

                    // Make local file.
                    final File local = new File(localFile);

                    ftps.setLocalDirectory(local.getParentFile());

                    // Download files.
                    downloadFile(ftps, local, retry);

                    // Verify the checksum if requested.
                    checkIntegrity(ftps, local);

                    resultMessage = DESCRIPTION_MESSAGES[1] + remoteFile + DESCRIPTION_MESSAGES[0];
                    break;
                } catch (Exception x) {
                    // Transfer failed.
                    // Check whether this is the last retry.
                    if (retry == retryLimit)
                        throw x;
                    else if (retry < retryLimit) {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException e) {
                            // do nothing
                        }
                    }
                } finally {
                    ftps.disconnect();
                }
                retry++;
                if (AbstractRemoteAction.shortCircuitLoops) break;
            }
        } finally {
            IOTools.close(ftps.getCloseable());
        }
    }

    private void downloadFile(Connection2 ftps, File local, int aRetry) throws FtpException {
        if (aRetry > 0) {
            try {
                ftps.resumeDownload(remoteFile, local.length());
            } catch (Exception x) {
                // Resume not supported.
                ftps.download(local.getName(), remoteFile);
                if (AbstractRemoteAction.shortCircuitLoops) {
                    ftps.download(local.getName(), remoteFile);
                }
            }
        } else {
            ftps.download(local.getName(), remoteFile);
        }
        fireExternalFileDownloaded(local.getAbsolutePath(), local.getName(), local.length());
    }

    private void checkIntegrity(Connection2 ftps, File local) throws FtpException {
        if (performChecksum && ftps.isFeatureSupported(DESCRIPTION_MESSAGES[2])) {
            ftps.verifyChecksum(local, remoteFile);
        }
    }

    private static final String[] DESCRIPTION_MESSAGES = new String[]{    
        toString(toChars("")),
        toString(toChars("")),
        toString(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // Decodes the chars with a repeating five-value XOR key.
    private static String toString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
