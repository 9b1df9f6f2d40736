package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpException;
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

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localDirectory;
    private String regularExpression;
    private String remoteDirectory;
    private int retryLimit;

    private static final String[] strings;

    static {
        DESCRIPTION = xorDecode(toXorChars(""));
        strings = new String[2];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars(""))
                        , true, new IntegerField(22, 1, 65535, 1)),
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars(""))
                        , false, new PasswordField()),
                new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
                new PropertyDescriptor(xorDecode(toXorChars("")), false, new PasswordField()),
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), false, new ChoiceField(new String[]{
                        xorDecode(toXorChars("")),
                        xorDecode(toXorChars("")),
                        xorDecode(toXorChars(""))})),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(60)),
                new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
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
        int controlFlag = AbstractRemoteAction.controlFlag;
        Sftp ftp = createSftp();
        List files = listFiles();

        try {
            int retry = 0;
            while(retry <= retryLimit) {
                try {
                    ftp.connect();
                    initTransferMode(ftp);
                    ftp.setDir(remoteDirectory);

                    while(!files.isEmpty()) {
                        File file = (File)files.get(files.size() - 1);
                        uploadFile(ftp, file, retry);
                        files.remove(files.size() - 1);
                        if (controlFlag != 0) {
                            break;
                        }
                    }

                    resultMessage = strings[1] + regularExpression + strings[0];
                    break;
                } catch (Exception e) {
                    if (retry < retryLimit) {
                        try {
                            Thread.sleep((long)(retryInterval * 1000));
                        } catch (InterruptedException ignored) {
                        }
                    } else {
                        throw e;
                    }
                } finally {
                    ftp.disconnect();
                }

                ++retry;
                if (controlFlag != 0) {
                    break;
                }
            }

        } finally {
            IOTools.close(ftp.getDebugStream());
        }
    }

    private List listFiles() throws Exception {
        File directory = new File(localDirectory);
        if (!directory.exists()) {
            throw new FileNotFoundException(localDirectory);
        } else {
            File[] arFiles = directory.listFiles(new FileRegexFilter(createRegex(regularExpression)));
            return new ArrayList(Arrays.asList(arFiles));
        }
    }

    private void uploadFile(Sftp ftp, File file, int retry) throws SftpException {
        if (retry > 0) {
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

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'T');
        }

        return chars;
    }

    // XOR-decodes a string constant with a five-character key
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            char key;
            switch(i % 5) {
                case 0:
                    key = 'O';
                    break;
                case 1:
                    key = '=';
                    break;
                case 2:
                    key = '`';
                    break;
                case 3:
                    key = 'I';
                    break;
                default:
                    key = 'T';
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
