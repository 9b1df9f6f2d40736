package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftps.Ftps;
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

public class FtpsRegexFileDownloadAction extends AbstractFtpsAction {

    private static final String  DESCRIPTION = xorDecode(toXorChars(""));
    private static final String[] decodedStrings = new String[3];

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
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

    private String localDirectory;
    private boolean performChecksum;
    private String regularExpression;
    private String remoteDirectory;
    private int retryLimit;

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
        int controlFlag = AbstractRemoteAction.controlFlag;
        Ftps ftps = createFtps();
        try {
            List ftpFileList = null;
            for (int attemptCount = 0; attemptCount <= retryLimit && (attemptCount == 0 || controlFlag == 0); ++attemptCount) {
                try {
                    ftps.connect();
                    ftps.setDir(remoteDirectory);
                    ftps.setLocalDir(new File(localDirectory));
                    setTransferMode(ftps);
                    ftpFileList = initFileList(ftps, ftpFileList);
                    while (!ftpFileList.isEmpty()) {
                        FtpFile ftpFile = (FtpFile) ftpFileList.get(ftpFileList.size() - 1);
                        checkLocalTarget(localDirectory, ftpFile.getFilename());
                        File localFile = new File(localDirectory + "" + ftpFile.getFilename());
                        downloadFile(attemptCount, ftps, ftpFile, localFile);
                        checkIntegrity(ftps, localFile, ftpFile);
                        ftpFileList.remove(ftpFileList.size() - 1);
                        if (controlFlag != 0) break;
                    }
                    resultMessage = decodedStrings[1] + regularExpression + decodedStrings[2];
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

    private static void checkLocalTarget(String localDirectory, String fileName) throws IOException {
        File base = new File(localDirectory).getCanonicalFile();
        File target = new File(base, fileName).getCanonicalFile();
        if (target.equals(base) || !target.toPath().startsWith(base.toPath()))
            throw new IOException("Invalid file name: " + fileName);
    }

    private List initFileList(Ftps ftps, List ftpFileList) throws FtpException {
        if (ftpFileList == null)
            ftpFileList = Collections.list(ftps.getDirListingRegex(regularExpression));
        return ftpFileList;
    }

    private void downloadFile(int attemptCount, Ftps ftps, FtpFile ftpFile, File localFile) throws FtpException {
        if (attemptCount > 0) {
            try {
                ftps.resumeDownload(ftpFile.getFilename(), localFile.length());
            } catch (Exception e) {
                ftps.download(ftpFile.getFilename(), ftpFile.getFilename());
                if (controlFlag != 0) ftps.download(ftpFile.getFilename(), ftpFile.getFilename());
            }
        } else {
            ftps.download(ftpFile.getFilename(), ftpFile.getFilename());
        }
        fireExternalFileDownloaded(localFile.getAbsolutePath(), localFile.getName(), localFile.length());
    }

    private void checkIntegrity(Ftps ftps, File localFile, FtpFile ftpFile) throws FtpException {
        if (performChecksum && ftps.isFeatureSupported(decodedStrings[0]))
            ftps.checksum(localFile, ftpFile.getFilename());
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2d;
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-byte repeating key
    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            char c = encoded[i];
            int pseudo_rand;
            switch (i % 5) {
                case 0:
                    pseudo_rand = 66;
                    break;
                case 1:
                    pseudo_rand = 44;
                    break;
                case 2:
                    pseudo_rand = 96;
                    break;
                case 3:
                    pseudo_rand = 111;
                    break;
                default:
                    pseudo_rand = 45;
                    break;
            }
            c = (char) (c ^ pseudo_rand);
            encoded[i] = c;
        }
        return new String(encoded).intern();
    }
}
