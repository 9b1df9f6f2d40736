package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.client.NodeBase;
import com.elrorio.inet.client.RemoteFileClient;
import com.elrorio.inet.client.RenameException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class SftpRegexFileDownloadAction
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
        List messageIdList = null;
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
                    client.setLocalRoot(new File(this.localDirectory));
                    client.changeDirectory(this.remoteDirectory);
                    messageIdList = this.initFileList(client, messageIdList);
                    while (!messageIdList.isEmpty()) {
                        NodeBase node = (NodeBase) messageIdList.remove(messageIdList.size() - 1);
                        if (isInsideDirectory(this.localDirectory, node.getFilename())) {
                            File localFile = new File(this.localDirectory + "" + node.getFilename());
                            this.downloadFile(client, node, localFile, i);
                        }
                        if (flag != 0) {
                            break;
                        }
                    }
                    this.resultMessage = strings[1] + this.regularExpression + strings[0];
                    break;
                }
                catch (Exception e)
                {
                    if (i == this.retryLimit) {
                        throw e;
                    }
                    try
                    {
                        Thread.sleep(this.retryInterval * 1000);
                    }
                    catch (InterruptedException interruptedException)
                    {
                    }
                }
                finally
                {
                    client.disconnect();
                }
                i++;
            } while (flag == 0);
        }
        finally {
            IOTools.close(client.getLogStream());
        }
    }

    private static boolean isInsideDirectory(String directory, String name) throws IOException {
        File base = new File(directory).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        return target.toPath().startsWith(base.toPath()) && !target.equals(base);
    }

    private List initFileList(RemoteFileClient client, List fileIdList)
            throws RenameException {
        if (fileIdList == null) {
            Enumeration enumeration = client.listMatching(this.regularExpression);
            fileIdList = Collections.list(enumeration);
        }
        return fileIdList;
    }

    // On a retry, resumes from the local file's length; falls back to a full download.
    private void downloadFile(RemoteFileClient client, NodeBase node, File file, int i)
            throws RenameException {
        boolean attemptDownload = true;
        if (i > 0) {
            try {
                client.downloadResume(node.getFilename(), file.length());
                attemptDownload = false;
            } catch (Exception e) {
                client.downloadFile(node.getFilename(), node.getFilename());
                attemptDownload = earlyExitFlag != 0;
            }
        }
        if (attemptDownload) {
            client.downloadFile(node.getFilename(), node.getFilename());
        }
        this.fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    private static char[] toCharBuffer(String string2) {
        char[] cArray = string2.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char) (cArray[0] ^ 0x60);
        }
        return cArray;
    }

    // Decodes an obfuscated string constant.
    private static String xorToString(char[] cArray) {
        int n = cArray.length;
        int n2 = 0;
        while (n > n2) {
            cArray[n2] = (char) (cArray[n2] ^ switch (n2 % 5) {
                case 0 -> 'H';
                case 1 -> 'I';
                case 2 -> '\u0003';
                case 3 -> 'T';
                default -> '`';
            });
            ++n2;
            n = cArray.length;
        }
        return new String(cArray).intern();
    }

    static {
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(22, 1, 65535, 1)), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new PasswordField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))})), new PropertyDescriptor(xorToString(toCharBuffer("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(60)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), LOG_ACTION_DESCRIPTOR};
    }
}
