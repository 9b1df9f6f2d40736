package com.elrorio.inet.mft.workflow.actions;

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
import com.elrorio.util.regex.FileRegexFilter;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FtpRegexFileUploadAction extends AbstractFtpAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(new String[] {
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars(""))
            })),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR,
    };

    private String regularExpression;
    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;

    private static final String[] strings = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setLocalDirectory(String name) {
        this.localDirectory = name;
    }

    public void setPerformChecksum(boolean b) {
        this.performChecksum = b;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setRegularExpression(String name) {
        this.regularExpression = name;
    }

    public String getRegularExpression() {
        return this.regularExpression;
    }

    public void setRemoteDirectory(String name) {
        this.remoteDirectory = name;
    }

    public String getRemoteDirectory() {
        return this.remoteDirectory;
    }

    public void setRetryLimit(int limit) {
        this.retryLimit = limit;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        FtpSession ftpSession = createFtp();
        List fileList = listFiles();
        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftpSession.connect();
                    ftpSession.setDir(remoteDirectory);
                    initTransferMode(ftpSession);
                    uploadFiles(ftpSession, fileList, i);
                    logSuccess();
                    return;
                } catch (Exception e) {
                    processError(e, i);
                } finally {
                    ftpSession.disconnect();
                }
                if (shortCircuitLoops) break;
            }
        } finally {
            IOTools.close(ftpSession.getDebugStream());
        }
    }

    private void uploadFiles(FtpSession ftpSession, List fileList, int retryCount) throws FtpException {
        boolean flag = shortCircuitLoops;
        while (!fileList.isEmpty()) {
            File file = (File) fileList.get(0);
            uploadFile(ftpSession, file, retryCount);
            checkIntegrity(ftpSession, file);
            fileList.remove(0);
            if (flag) break;
        }
    }

    private void logSuccess() {
        resultMessage = strings[1] + regularExpression + strings[2];
    }

    private void processError(Exception e, int retryCount) throws Exception {
        if (retryCount >= retryLimit) {
            throw e;
        }
        try {
            Thread.sleep(retryInterval * 1000);
        } catch (InterruptedException ignored) {
        }
    }

    private List listFiles() throws Exception {
        FileRegexFilter regexFilter = new FileRegexFilter(createRegex(regularExpression));
        File[] files = new File(localDirectory).listFiles(regexFilter);
        return new LinkedList(Arrays.asList(files));
    }

    private void uploadFile(FtpSession ftpSession, File file, int retryCount) throws FtpException {
        boolean flag = shortCircuitLoops;
        if (retryCount > 0) {
            // on a retry, try to resume first and fall back to a full upload
            try {
                ftpSession.resumeUpload(file, ftpSession.getFilesize(file.getName()));
            } catch (Exception e) {
                ftpSession.upload(file);
                if (flag) {
                    ftpSession.upload(file);
                }
            }
        } else {
            ftpSession.upload(file);
        }
        fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    private void checkIntegrity(FtpSession ftpSession, File file) throws FtpException {
        boolean supportsCommand = performChecksum && ftpSession.isFeatureSupported(strings[0]);
        if (supportsCommand) {
            String name = file.getName();
            ftpSession.verifyChecksum(file, name);
        }
    }

    private static char[] toXorChars(String cleartext) {
        char[] chars = cleartext.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // decodes an obfuscated string literal with a five-character XOR key
    private static String xorToString(final char[] caesars_cipher) {
        for (int i = 0, length = caesars_cipher.length; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    caesars_cipher[i] ^= 0xE;
                    break;
                case 1:
                    caesars_cipher[i] ^= 0x1;
                    break;
                case 2:
                    caesars_cipher[i] ^= 0x36;
                    break;
                case 3:
                    caesars_cipher[i] ^= 0x51;
                    break;
                default:
                    caesars_cipher[i] ^= 0x36;
            }
        }
        return new String(caesars_cipher).intern();
    }
}
