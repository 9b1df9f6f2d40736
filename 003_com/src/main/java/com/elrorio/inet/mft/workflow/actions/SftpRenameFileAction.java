package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp3.FtpClient;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class SftpRenameFileAction extends AbstractSshAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String remoteDirectory;
    private String remoteFile;
    private String destinationFile;
    private static final String[] decodedStrings;

    static {
        String[] ss = new String[3];
        DESCRIPTION = createDecodedString(prepareChars(""));
        ss[0] = createDecodedString(prepareChars(""));
        ss[1] = createDecodedString(prepareChars(""));
        ss[2] = createDecodedString(prepareChars(""));
        decodedStrings = ss;
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(createDecodedString(prepareChars("")), true),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true, new IntegerField(22, 1, 65535, 1)),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true),
                new PropertyDescriptor(createDecodedString(prepareChars("")), false, new PasswordField()),
                new PropertyDescriptor(createDecodedString(prepareChars("")), false, new FileField()),
                new PropertyDescriptor(createDecodedString(prepareChars("")), false, new PasswordField()),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true),
                LOG_ACTION_DESCRIPTOR
        };
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(String remoteFile) {
        Assert.isValidString(remoteFile);
        this.remoteFile = remoteFile;
    }

    public String getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute() throws Exception {
        FtpClient ftp = createSftp();
        try {
            ftp.connect();
            ftp.changeDirectory(remoteDirectory);
            ftp.renameRemote(remoteFile, destinationFile);
            resultMessage = decodedStrings[1] + remoteFile + decodedStrings[0] + remoteDirectory + decodedStrings[2];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getLogStream());
        }
    }

    // Applies the single-character mask step of the string decoding.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR mask.
    private static String createDecodedString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }
}
