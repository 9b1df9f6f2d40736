package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.client.RemoteFileClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpDirDownloadAction extends AbstractSshAction {

    // Single-character strings get an extra mask on their first character.
    private static char[] prepare(String strings) {
        char[] chars = strings.toCharArray();
        if (chars.length < 2) chars[0] ^= 17;
        return chars;
    }

    private static final String[] STRINGS;

    // Restores a string stored in XOR-masked form.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] ^= (i % 5) == 0 ? 'p' :
                    ((i % 5) == 1 ? 'L' :
                            ((i % 5) == 2 ? 'x' :
                                    ((i % 5) == 3 ? 'y' : '\u0011')));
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
                        new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
                        new PropertyDescriptor(decode(prepare("")), true),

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

    private String localDirectory;

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    private String remoteDirectory;

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    private int retryLimit;

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        RemoteFileClient client = createSftp();
        for (int i = 0; i <= retryLimit; ++i) {
            try {
                client.connect();
                break;
            } catch (Exception e) {
                if (i >= retryLimit) {
                    client.disconnect();
                    throw e;
                }
                Thread.sleep(retryInterval * 1000);
            }
        }
        try {
            initTransferMode(client);
            client.setLocalDirectory(new File(localDirectory));
            client.downloadDirectory(remoteDirectory, retryLimit, retryInterval);
            resultMessage = STRINGS[0] +
                    remoteDirectory +
                    STRINGS[1];
        } finally {
            client.disconnect();
            IOTools.close(client.getConnection());
        }
    }
}
