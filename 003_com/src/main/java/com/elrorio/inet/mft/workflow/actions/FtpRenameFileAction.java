package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.listing.FtpSession;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpRenameFileAction extends AbstractFtpAction {

    private String remoteDirectory;
    private String remoteFile;
    private String destinationFile;

    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            LOG_ACTION_DESCRIPTOR,
    };
    private static final String[] strings = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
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

    public void setRemoteDirectory(String dir) {
        Assert.isValidString(dir);
        this.remoteDirectory = dir;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public void setRemoteFile(String file) {
        Assert.isValidString(file);
        this.remoteFile = file;
    }

    public String getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(String file) {
        Assert.isValidString(file);
        this.destinationFile = file;
    }

    @Override
    protected void execute() throws Exception {
        FtpSession session = createFtp();
        try {
            session.connect();
            session.setDir(remoteDirectory);
            session.renameFile(remoteFile, destinationFile);
            resultMessage = strings[1] + remoteFile + strings[0] + remoteDirectory + strings[2];
        } finally {
            session.disconnect();
            IOTools.close(session.getDebugStream());
        }
    }

    private static char[] toXorChars(String cleartext) {
        char[] chars = cleartext.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3D;
        }
        return chars;
    }

    // decodes an obfuscated string literal with a five-character XOR key
    private static String xorToString(final char[] caesarString) {
        for (int chunkStart = 0, totalLength = caesarString.length; chunkStart < totalLength; ++chunkStart) {
            switch (chunkStart % 5) {
                case 0:
                    caesarString[chunkStart] = (char) (caesarString[chunkStart] ^ 0x22);
                    break;
                case 1:
                    caesarString[chunkStart] = (char) (caesarString[chunkStart] ^ 0x2F);
                    break;
                case 2:
                    caesarString[chunkStart] = (char) (caesarString[chunkStart] ^ 0x14);
                    break;
                case 3:
                    caesarString[chunkStart] = (char) (caesarString[chunkStart] ^ 0x47);
                    break;
                default:
                    caesarString[chunkStart] = (char) (caesarString[chunkStart] ^ 0x3D);
            }
        }
        return new String(caesarString).intern();
    }
}
