package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.client.RemoteFileClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class SftpDeleteFileAction extends AbstractSshAction {

    // Single-character strings get an extra mask on their first character.
    private static char[] prepare(String strings) {
        char[] chars = strings.toCharArray();
        if (chars.length < 2) chars[0] ^= 36;
        return chars;
    }

    private static final String[] STRINGS;

    // Restores a string stored in XOR-masked form.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] ^= (i % 5) == 0 ? '$' :
                    ((i % 5) == 1 ? 'c' :
                            ((i % 5) == 2 ? 'k' :
                                    ((i % 5) == 3 ? '\u0015' : '$')));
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
        String[] strings = new String[4];
        DESCRIPTION = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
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
                        new PropertyDescriptor(decode(prepare("")), false),
                        new PropertyDescriptor(decode(prepare("")), true, new BooleanField(false)),
                        new PropertyDescriptor(decode(prepare("")), false, new FileField()),
                        LOG_ACTION_DESCRIPTOR

                };
    }

    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    private boolean regularExpression = false;

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    public boolean isRegularExpression() {
        return regularExpression;
    }

    private String remoteDirectory;

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        RemoteFileClient client = createSftp();
        try {
            client.connect();
            if (StringTools.isValidString(remoteDirectory))
                client.changeDirectory(remoteDirectory);

            if (regularExpression) {
                client.deleteMatchingFiles(fileName);
                resultMessage = STRINGS[2] + fileName + STRINGS[3];
            } else {
                client.deleteFile(fileName);
                resultMessage = STRINGS[1] + fileName + STRINGS[0];
            }
        } finally {
            client.disconnect();
            IOTools.close(client.getConnection());
        }
    }
}
