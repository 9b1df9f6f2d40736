package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftps.Ftps;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This action uploads files from a local directory to a remote location using FTPS.
 * Files to upload are selected using a regular expression.
 */
public class FtpsRegexFileUploadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")),  false, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(
                                                                new String[] {
                                                                        xorToString(toXorChars("")),
                                                                        xorToString(toXorChars("")),
                                                                        xorToString(toXorChars("")) })),
            new PropertyDescriptor(xorToString(toXorChars("")), false,
                    new ChoiceField(new String[]{
                        xorToString(toXorChars("")),
                        xorToString(toXorChars("")),
                        xorToString(toXorChars(""))})),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };
    private String localDirectory;
    private String regularExpression;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;

    public FtpsRegexFileUploadAction() {
        super(strings[3]);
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

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setRegularExpression(String reg) {
        this.regularExpression = reg;        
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
        Ftps ftp = createFtps();
        List files = listFiles();
        try {
            for (int retryNumber = 0; retryNumber <= retryLimit; retryNumber++) {
                try {
                    ftp.connect();
                    issuePostLoginCommand(ftp);
                    ftp.setDir(remoteDirectory);
                    setupTransferMode(ftp);
                    while (!files.isEmpty()) {
                        File file = (File)files.get(files.size() - 1);
                        uploadFile(retryNumber, ftp, file);
                        checkIntegrity(ftp, file);
                        files.remove(files.size() - 1);
                        if (AbstractRemoteAction.earlyExit) {
                            break;
                        }
                    }
                    resultMessage = strings[0] +
                        regularExpression + strings[1];
                    return;
                } catch (Exception e) {
                    if (retryNumber == retryLimit) {
                        throw e;
                    }
                    if (retryNumber < retryLimit) {
                        try {
                            Thread.sleep(retryInterval * 1000);
                        }
                        catch (InterruptedException ie) {
                            // interrupted sleep is ignored
                        }
                    }
                } finally {
                    ftp.disconnect();
                }
                if (AbstractRemoteAction.earlyExit) {
                    break;
                }
            }
        } finally {
            IOTools.close(ftp.getDebugStream());
        }

    }

    private List listFiles() throws Exception {
        FileRegexFilter filter = new FileRegexFilter(createRegex(regularExpression));
        File[] files = new File(localDirectory).listFiles(filter);
        return new ArrayList(Arrays.asList(files));
    }

    private void uploadFile(int retryNumber, Ftps ftp, File file) throws FtpException {
        // resume upload if it is not the first try, otherwise -- upload file
        if (retryNumber > 0) {
            try {
                ftp.resumeUpload(file, ftp.getFilesize(file.getName()));
            } catch (Exception e) {
                ftp.upload(file);
                if (AbstractRemoteAction.earlyExit) {
                    ftp.upload(file);
                }
            }
        } else {
            ftp.upload(file);
        }
        fireExternalFileUploaded(file.getAbsolutePath(),
                file.getName(), file.length());
    }

    private void checkIntegrity(Ftps ftp, File file) throws FtpException {
        if (performChecksum) {
            if (ftp.isFeatureSupported(strings[2])) {
                ftp.checksum(file, file.getName());
            }
        }
    }

    // restores the obfuscated string constants
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
