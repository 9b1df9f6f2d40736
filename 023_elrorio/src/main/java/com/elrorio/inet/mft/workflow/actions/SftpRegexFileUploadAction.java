package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.AuthException;
import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;
import com.elrorio.util.regex.FileRegexFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SftpRegexFileUploadAction extends AbstractSshAction {
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), true, new PasswordField()),
            new PropertyDescriptor(decode(prepare("")), false, new FileField()),
            new PropertyDescriptor(decode(prepare("")), false, new PasswordField()),
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), false, new ChoiceField(new String[]{decode(prepare("")), decode(prepare("")), decode(prepare(""))})),
            new PropertyDescriptor(decode(prepare("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decode(prepare("")), true, new IntegerField(60)),
            new PropertyDescriptor(decode(prepare("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };
    private static final String DESCRIPTION = decode(prepare(""));
    private static final String[] STRINGS = {decode(prepare("")), decode(prepare(""))};

    private String localDirectory;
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
        boolean stopped = AbstractRemoteAction.stopFlag;
        Sftp sftp = createSftp();
        List filesToUpload = listFiles();
        try {
            int retryCount = 0;
            while (retryCount <= retryLimit) {
                try {
                    sftp.connect();
                    initTransferMode(sftp);
                    sftp.setDir(remoteDirectory);
                    while (!filesToUpload.isEmpty()) {
                        // the file leaves the list only once uploaded, so a failed one is resumed on retry
                        uploadFile(sftp, (File) filesToUpload.get(filesToUpload.size() - 1), retryCount);
                        filesToUpload.remove(filesToUpload.size() - 1);
                        if (stopped) {
                            break;
                        }
                    }
                    resultMessage = STRINGS[0] + regularExpression + STRINGS[1];
                    return;
                } catch (Exception e) {
                    if (retryCount >= retryLimit) throw e;
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException e1) {
                        // continue
                    }
                } finally {
                    sftp.disconnect();
                }
                retryCount++;
                if (stopped) break;
            }
        } finally {
            IOTools.close(sftp.getResource());
        }
    }

    private List listFiles() throws Exception {
        File dir = new File(localDirectory);
        if (dir.exists() == false) throw new FileNotFoundException(localDirectory);
        File[] files = dir.listFiles(new FileRegexFilter(createRegex(regularExpression)));
        return new ArrayList(Arrays.asList(files));
    }

    private void uploadFile(Sftp sftp, File file, int retryCount) throws AuthException {
        if (retryCount > 0) {
            try {
                sftp.resumeUpload(file, sftp.getFilesize(file.getName()));
            } catch (Exception e) {
                sftp.upload(file);
                if (AbstractRemoteAction.stopFlag) {
                    sftp.upload(file);
                }
            }
        } else {
            sftp.upload(file);
        }
        fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    // Unmasks a string constant: a one-char string gets an extra XOR, then a repeating five-value XOR key is applied.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
