package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.client.RemoteFileClient;
import com.elrorio.inet.client.RenameException;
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

public class SftpRegexFileUploadAction
        extends AbstractSshAction {
    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String localDirectory;
    private String regularExpression;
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

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return this.localDirectory;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public String getRegularExpression() {
        return this.regularExpression;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return this.remoteDirectory;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        int flag = earlyExitFlag;
        RemoteFileClient client = this.createSftp();
        List messageIdList = this.listFiles();
        try
        {
            int i = 0;
            do
            {
                if (i > this.retryLimit) {
                    break;
                }
                try
                {
                    client.connect();
                    this.initTransferMode(client);
                    client.changeDirectory(this.remoteDirectory);
                    while (!messageIdList.isEmpty()) {
                        this.uploadFile(client, (File) messageIdList.remove(messageIdList.size() - 1), i);
                        if (flag != 0) {
                            break;
                        }
                    }
                    this.resultMessage = strings[1] + this.regularExpression + strings[0];
                    break;
                }
                catch (Exception e)
                {
                    if (i >= this.retryLimit) {
                        throw e;
                    }
                    try {
                        Thread.sleep(this.retryInterval * 1000);
                    }
                    catch (InterruptedException interruptedException)
                    {
                    }
                }
                finally {
                    client.disconnect();
                }
                i++;
            } while (flag == 0);
        }
        finally
        {
            IOTools.close(client.getLogStream());
        }
    }

    private List listFiles()
            throws Exception
    {
        File parentDirectory = new File(this.localDirectory);
        if (!parentDirectory.exists()) {
            throw new FileNotFoundException(this.localDirectory);
        }
        File[] files = parentDirectory.listFiles(new FileRegexFilter(this.createRegex(this.regularExpression)));
        return new ArrayList(Arrays.asList(files));
    }

    // On a retry, resumes the partial remote file; falls back to a full upload.
    private void uploadFile(RemoteFileClient client, File file, int retryCount)
            throws RenameException {
        boolean attemptUpload = true;
        if (retryCount > 0)
        {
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
        char[] cArray = s.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char) (cArray[0] ^ 0x27);
        }
        return cArray;
    }

    // Decodes an obfuscated string constant.
    private static String xorToString(char[] cArray) {
        int n = cArray.length;
        int n2 = 0;
        while (n > n2) {
            cArray[n2] = (char) (cArray[n2] ^ switch (n2 % 5) {
                case 0 -> '\u007f';
                case 1 -> '\u0018';
                case 2 -> '~';
                case 3 -> 's';
                default -> '\'';
            });
            ++n2;
            n = cArray.length;
        }
        return new String(cArray).intern();
    }

    static {
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(22, 1, 65535, 1)), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new PasswordField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))})), new PropertyDescriptor(xorToString(toCharBuffer("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(60)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), LOG_ACTION_DESCRIPTOR};
    }
}
