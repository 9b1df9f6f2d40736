package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.client.RemoteFileClient;
import com.elrorio.inet.client.RenameException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpFileUploadAction
        extends AbstractSshAction {
    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localFile;
    private String remoteDirectory;
    private int retryLimit;
    private static final String[] strings = new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))};

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public String getLocalFile() {
        return this.localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getRemoteDirectory() {
        return this.remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute()
            throws Exception {
        RemoteFileClient client = this.createSftp();
        try {
            File file = new File(this.localFile);
            int i = 0;
            do {
                if (i > this.retryLimit) {
                    break;
                }
                try {
                    client.connect();
                    this.initTransferMode(client);
                    client.changeDirectory(this.remoteDirectory);
                    this.uploadFile(client, file, i);
                    this.resultMessage = strings[1] + this.localFile + strings[0];
                    break;
                }
                catch (Exception e) {
                    if (i >= this.retryLimit) {
                        throw e;
                    }
                    try {
                        Thread.sleep(this.retryInterval * 1000);
                    }
                    catch (InterruptedException interruptedException) {
                    }
                }
                finally {
                    client.disconnect();
                }
                i++;
            } while (earlyExitFlag == 0);
        }
        finally {
            IOTools.close(client.getLogStream());
        }
    }

    // On a retry, resumes the partial remote file; falls back to a full upload.
    private void uploadFile(RemoteFileClient client, File file, int retryCount) throws RenameException {
        boolean attemptUpload = true;
        if (retryCount > 0) {
            try {
                long size = client.getLongAttribute(file.getName());
                client.uploadFileResume(file, size);
                attemptUpload = false;
            } catch (Exception e) {
                client.uploadFile(file);
                attemptUpload = earlyExitFlag != 0;
            }
        }
        if (attemptUpload) {
            client.uploadFile(file);
        }
        this.fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'V');
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorToString(char[] cArray) {
        int n = cArray.length;
        int offset = 0;
        while (n > offset) {
            cArray[offset] = (char) (cArray[offset] ^ switch (offset % 5) {
                case 0 -> 'h';
                case 1 -> '\u000b';
                case 2 -> 'Q';
                case 3 -> 'T';
                default -> 'V';
            });
            ++offset;
            n = cArray.length;
        }
        return new String(cArray).intern();
    }

    static {
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(22, 1, 65535, 1)), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new PasswordField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))})), new PropertyDescriptor(xorToString(toCharBuffer("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(60)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), LOG_ACTION_DESCRIPTOR};
    }
}
