package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpRenameFileAction extends AbstractFtpAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    static {
        DESCRIPTION = xorDecode(toXorChars(""));
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new PasswordField()),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(true)),
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
    };
}

    private String remoteDirectory;

    private String remoteFile;

    private String destinationFile;

    private static final String[] strings = new String[] {
            /* 0 */ xorDecode(toXorChars("")),
            /* 1 */ xorDecode(toXorChars("")),
            /* 2 */ xorDecode(toXorChars("")),
    };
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
        Ftp ftp = createFtp();
        try {
            ftp.connect();
            ftp.setDir(remoteDirectory);
            ftp.renameFile(remoteFile, destinationFile);
            resultMessage = (new StringBuffer(strings[0])).append(remoteFile).append(strings[2]).append(remoteDirectory).append(strings[1]).toString();
        }
        finally {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '$';
        }

        return chars;
    }

    // Decodes an obfuscated string literal
    private static String xorDecode(char[] chars) {
        for (int i = 0, l = chars.length;i < l;++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
