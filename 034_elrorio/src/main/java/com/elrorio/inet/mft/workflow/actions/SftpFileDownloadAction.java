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

public class SftpFileDownloadAction extends AbstractSshAction {

    // Single-character strings get an extra mask on their first character.
    private static char[] prepare(String strings) {
        char[] chars = strings.toCharArray();
        if (chars.length < 2) chars[0] ^= 114;
        return chars;
    }

    private static final String[] STRINGS;

    // Restores a string stored in XOR-masked form.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] ^= (i % 5) == 0 ? 'x' :
                    ((i % 5) == 1 ? 'r' :
                            ((i % 5) == 2 ? 'V' :
                                    ((i % 5) == 3 ? '8' : 'r')));
        }
        return new String(chars).intern();
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    private static final PropertyDescriptor[] DESCRIPTORS;

    public String getDescription() {
        return DESCRIPTION;
    }

    private static final String DESCRIPTION;

    static {
        String[] strings = new String[2];
        DESCRIPTION = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        STRINGS = strings;
        DESCRIPTORS =
                new PropertyDescriptor[]{
                        new PropertyDescriptor(decode(prepare("")), true),
                        new PropertyDescriptor(decode(prepare("")), true, new IntegerField(22, 1, 65535, 1)),
                        new PropertyDescriptor(decode(prepare("")), true),
                        new PropertyDescriptor(decode(prepare("")), true, new PasswordField()),
                        new PropertyDescriptor(decode(prepare("")), false, new FileField()),
                        new PropertyDescriptor(decode(prepare("")), false, new PasswordField()),
                        new PropertyDescriptor(decode(prepare("")), true),
                        new PropertyDescriptor(decode(prepare("")), true, new FileField()),

                        new PropertyDescriptor(
                                decode(prepare("")),
                                false,
                                new ChoiceField(
                                        new String[]
                                                {
                                                        decode(prepare("")),
                                                        decode(prepare("")),
                                                        decode(prepare(""))
                                                })),
                        new PropertyDescriptor(decode(prepare("")), true, ChoiceField.createRangeChoice(0, 9)),
                        new PropertyDescriptor(decode(prepare("")), true, new IntegerField(60)),
                        new PropertyDescriptor(decode(prepare("")), false, new FileField()),
                        LOG_ACTION_DESCRIPTOR
                };
    }

    private String remoteFile;

    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    private String localFile;

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    private int retryLimit;

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        RemoteFileClient client = createSftp();
        try {
            File localFile = new File(this.localFile);
            for (int i = 0; i <= retryLimit; ++i) {
                try {
                    client.connect();
                    initTransferMode(client);
                    client.setLocalDirectory(localFile.getParentFile());
                    downloadFile(client, localFile, i);
                    resultMessage = STRINGS[0] +
                            remoteFile +
                            STRINGS[1];
                    break;
                } catch (Exception e) {
                    if (i >= retryLimit) {
                        throw e;
                    }
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException ignore) {
                    }
                } finally {
                    client.disconnect();
                }
            }
        } finally {
            IOTools.close(client.getConnection());
        }
    }

    private void downloadFile(RemoteFileClient client, File localFile, int count) throws RenameException {
        if (count > 0) {
            try {
                client.resumeDownload(remoteFile, localFile.length());
            } catch (Exception ignore) {
                client.download(localFile.getName(), remoteFile);
            }
        } else {
            client.download(localFile.getName(), remoteFile);
        }
        fireExternalFileDownloaded(
                localFile.getAbsolutePath(),
                localFile.getName(),
                localFile.length());
    }
}
