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

    private static final String  DESCRIPTION = xorDecode(toXorChars(""));
    private static final String[] decodedStrings = new String[3];

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new ChoiceField(new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))})),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new ChoiceField(new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))})),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    static {

        decodedStrings[0] = xorDecode(toXorChars(""));
        decodedStrings[1] = xorDecode(toXorChars(""));
        decodedStrings[2] = xorDecode(toXorChars(""));
    }

    private String  remoteFile;
    private String  localFile;
    private boolean performChecksum;
    private int     retryLimit;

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
        Ftps ftps = createFtps();
        try {
            for (int attemptCount = 0; (attemptCount <= retryLimit) && (attemptCount == 0 || controlFlag == 0); ++attemptCount) {
                try {
                    ftps.connect();
                    setTransferMode(ftps);
                    File file = new File(localFile);
                    ftps.setLocalDir(file.getParentFile());
                    downloadFile(ftps, file, attemptCount);
                    checkIntegrity(ftps, file);
                    resultMessage = decodedStrings[2] + remoteFile + decodedStrings[1];
                    return;
                } catch (Exception e) {
                    if (attemptCount == retryLimit) throw e;
                    if (attemptCount >= retryLimit) continue;
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException ignored) {
                    }
                } finally {
                    ftps.disconnect();
                }
            }
        } finally {
            IOTools.close(ftps.getDebugStream());
        }
    }

    private void downloadFile(Ftps ftps, File file, int attemptCount) throws FtpException {
        if (attemptCount > 0) {
            try {
                ftps.resumeDownload(remoteFile, file.length());
            } catch (Exception e) {
                ftps.download(file.getName(), remoteFile);
                if (controlFlag != 0) ftps.download(file.getName(), remoteFile);
            }
        } else {
            ftps.download(file.getName(), remoteFile);
        }

        fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    private void checkIntegrity(Ftps ftps, File file) throws FtpException {
        if (performChecksum && ftps.isFeatureSupported(decodedStrings[0])) {
            ftps.checksum(file, remoteFile);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 55;
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-byte repeating key
    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            char c = encoded[i];
            int pseudo_rand;
            switch (i % 5) {
                case 0:
                    pseudo_rand = 71;
                    break;
                case 1:
                    pseudo_rand = 77;
                    break;
                case 2:
                    pseudo_rand = 67;
                    break;
                case 3:
                    pseudo_rand = 85;
                    break;
                default:
                    pseudo_rand = 55;
                    break;
            }
            c = (char) (c ^ pseudo_rand);
            encoded[i] = c;
        }
        return new String(encoded).intern();
    }
}
