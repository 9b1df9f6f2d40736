package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpsRenameFileAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(xorToString(toXorChars("")), true),
        new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)),
                        new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                        new PropertyDescriptor(xorToString(toXorChars("")),  false, new PasswordField()),
                        new PropertyDescriptor(xorToString(toXorChars("")), true),
                        new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),
                        new PropertyDescriptor(xorToString(toXorChars("")), false),
                        new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),

                        new PropertyDescriptor(xorToString(toXorChars("")), true,
                                new ChoiceField(new String[] {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})),
                                new PropertyDescriptor(xorToString(toXorChars("")), true),
                                new PropertyDescriptor(xorToString(toXorChars("")), true),
                                new PropertyDescriptor(xorToString(toXorChars("")), true),
                                new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                                LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings = new String[]{
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
    private String remoteDirectory;
    private String remoteFile;
    private String destinationFile;
    
    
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
    
    public FtpsRenameFileAction() {
        super(strings[0]);
    }

    @Override
    protected void execute() throws Exception {
        initClient();
        Ftps ftp = client;
        try {
            ftp.connect();
            issuePostLoginCommand();
            ftp.setDir(remoteDirectory);
            ftp.renameFile(remoteFile, destinationFile);
            resultMessage = strings[3] +
                remoteFile + strings[1] + remoteDirectory + strings[2];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }

    // restores the obfuscated string constants
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
