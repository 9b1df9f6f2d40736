package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.inet.ftp2.FtpException;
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
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String regularExpression;
    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;
    private static final String[] encodedStrings;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String directory) {
        localDirectory = directory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setPerformChecksum(boolean value) {
        performChecksum = value;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setRegularExpression(String regEx) {
        regularExpression = regEx;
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

    public void setRetryLimit(int limit) {
        retryLimit = limit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        FtpClient ftp = createFtp();
        List fileList = listFiles();
        try {
            for (int i = 0; i <= retryLimit; i++) {
                try {
                    ftp.connect();
                    ftp.changeDirectory(remoteDirectory);
                    initTransferMode(ftp);
                    uploadFiles(ftp, fileList, i);
                    logSuccess();
                    break;
                } catch (Exception e) {
                    processError(e, i);
                } finally {
                    ftp.disconnect();
                }
                if (AbstractRemoteAction.exitFlag != 0) {
                    break;
                }
            }
        } finally {
            IOTools.close(ftp.getConnection());
        }
    }

    private void uploadFiles(FtpClient ftp, List fileList, int i) throws FtpException {
        do {
            if (fileList.isEmpty()) {
                break;
            }
            File nextFile = (File) fileList.remove(0);
            uploadFile(ftp, nextFile, i);
            checkIntegrity(ftp, nextFile);
        } while (AbstractRemoteAction.exitFlag == 0);
    }

    private void logSuccess() {
        resultMessage = (new StringBuilder()).append(encodedStrings[0]).append(regularExpression).append(encodedStrings[1]).toString();
    }

    private void processError(Exception e, int i) throws Exception {
        if (i < retryLimit)
            try {
                Thread.sleep(1000 * retryInterval);
            } catch (InterruptedException e1) {
            }
        else
            throw e;
    }

    private List listFiles() throws Exception {
        FileRegexFilter filter = new FileRegexFilter(createRegex(regularExpression));
        File files[] = (new File(localDirectory)).listFiles(filter);
        return new LinkedList(Arrays.asList(files));
    }

    private void uploadFile(FtpClient ftp, File file, int i) throws FtpException {
        if (i > 0)
            try {
                ftp.upload(file, ftp.getTempName(file.getName()));
            } catch (Exception e) {
                ftp.deleteFile(file);
                if (AbstractRemoteAction.exitFlag != 0)
                    ftp.deleteFile(file);
            }
        else
            ftp.deleteFile(file);
        fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    private void checkIntegrity(FtpClient ftp, File file) throws FtpException {
        if (performChecksum && ftp.supportsFeature(encodedStrings[2]))
            ftp.upload(file, file.getName());
    }

    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String sa[] = new String[3];
        DESCRIPTION = unscramble(scramble(""));
        sa[0] = unscramble(scramble(""));
        sa[1] = unscramble(scramble(""));
        sa[2] = unscramble(scramble(""));
        encodedStrings = sa;
        DESCRIPTORS = (new PropertyDescriptor[] {
            new PropertyDescriptor(unscramble(scramble("")), true), new PropertyDescriptor(unscramble(scramble("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(unscramble(scramble("")), true), new PropertyDescriptor(unscramble(scramble("")), true, new PasswordField()), new PropertyDescriptor(unscramble(scramble("")), true, new BooleanField(true)), new PropertyDescriptor(unscramble(scramble("")), true), new PropertyDescriptor(unscramble(scramble("")), true, new DirectoryField()), new PropertyDescriptor(unscramble(scramble("")), true), new PropertyDescriptor(unscramble(scramble("")), false, new ChoiceField(new String[] {
                unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble(""))
            })), new PropertyDescriptor(unscramble(scramble("")), true, new BooleanField(false)), new PropertyDescriptor(unscramble(scramble("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(unscramble(scramble("")), true, new IntegerField(60)), new PropertyDescriptor(unscramble(scramble("")), false, new FileField()), LOG_ACTION_DESCRIPTOR
        });
    }
}
