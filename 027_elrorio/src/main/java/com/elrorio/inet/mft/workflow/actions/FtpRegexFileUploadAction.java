package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpException;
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

    static {
        DESCRIPTION = xorDecode(toXorChars(""));
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new PasswordField()),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(true)),
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), false, new ChoiceField(new String[]{
                        xorDecode(toXorChars("")),
                        xorDecode(toXorChars("")),
                        xorDecode(toXorChars("")),
                })),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(false)),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(60)),
                new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR,
        };

    }

    private String regularExpression;

    private String localDirectory;

    private String remoteDirectory;

    private boolean performChecksum;

    private int retryLimit;

    private static final String[] strings = new String[]{
            /* 0 */ xorDecode(toXorChars("")),
            /* 1 */ xorDecode(toXorChars("")),
            /* 2 */ xorDecode(toXorChars("")),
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
        Ftp ftp = createFtp();
        List list = listFiles();
        try {
            int i = 0;
            while (i <= retryLimit) {
                try {
                    ftp.connect();
                    ftp.setDir(remoteDirectory);
                    initTransferMode(ftp);
                    uploadFiles(ftp, list, i);
                    logSuccess();
                    return;
                }
                catch (Exception e) {
                    processError(e, i);
                }
                finally {
                    ftp.disconnect();
                }
                i++;
                if (AbstractRemoteAction.controlFlag != 0) {
                    break;
                }
            }
        }
        finally {
            IOTools.close(ftp.getDebugStream());
        }
    }

    private void uploadFiles(Ftp ftp, List list, int i) throws FtpException {
        int k = AbstractRemoteAction.controlFlag;
        while (!list.isEmpty()) {
            File file = (File) list.get(0);
            uploadFile(ftp, file, i);
            checkIntegrity(ftp, file);
            list.remove(0);
            if (k != 0) {
                break;
            }
        }
    }

    private void logSuccess() {
        resultMessage = (new StringBuffer(strings[2])).append(regularExpression).append(strings[1]).toString();
    }

    private void processError(Exception e, int i) throws Exception {
        if (i >= retryLimit)
            throw e;

        try {
            Thread.sleep(retryInterval * 1000);
        }
        catch (InterruptedException interrupted) { }
    }

    private List listFiles() throws Exception {
        FileRegexFilter filter = new FileRegexFilter(createRegex(regularExpression));
        File files[] = (new File(localDirectory)).listFiles(filter);
        return new LinkedList(Arrays.asList(files));
    }

    private void uploadFile(Ftp ftp, File file, int i) throws FtpException {
        // On a retry, try to resume from the size already on the server
        if (i > 0) {
            try {
                ftp.resumeUpload(file, ftp.getFilesize(file.getName()));
            } catch (Exception e) {
                ftp.upload(file);
                if (AbstractRemoteAction.controlFlag != 0) {
                    ftp.upload(file);
                }
            }
        } else {
            ftp.upload(file);
        }

        fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    private void checkIntegrity(Ftp ftp, File file) throws FtpException {
        if (performChecksum && ftp.isFeatureSupported(strings[0])) {
            ftp.checksum(file, file.getName());
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'j';
        }
        return chars;
    }

    // Decodes an obfuscated string literal
    private static String xorDecode(char[] chars) {
        for (int i = 0, l = chars.length;i < l;++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
