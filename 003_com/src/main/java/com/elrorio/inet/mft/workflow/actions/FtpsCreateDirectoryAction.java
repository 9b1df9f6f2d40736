package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Connection2;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpsCreateDirectoryAction extends AbstractFtpsAction {

    private String remoteDirectory;

    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[] {
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars(""))
            })),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings = {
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

    @Override
    protected void execute() throws Exception {
        Connection2 conn2 = createFtps();
        try {
            conn2.connect();
            conn2.makeDir(remoteDirectory);
            resultMessage = strings[1] + remoteDirectory + strings[0];
        } finally {
            conn2.disconnect();
            IOTools.close(conn2.getDebugStream());
        }
    }

    private static char[] toXorChars(String cleartext) {
        char[] chars = cleartext.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2A;
        }
        return chars;
    }

    // decodes an obfuscated string literal with a five-character XOR key
    private static String xorToString(final char[] caesar_mask) {
        for (int pos = 0, length = caesar_mask.length; pos < length; ++pos) {
            switch (pos % 5) {
                case 0:
                    caesar_mask[pos] ^= 0x1A;
                    break;
                case 1:
                    caesar_mask[pos] ^= 0x1A;
                    break;
                case 2:
                    caesar_mask[pos] ^= 0x2;
                    break;
                case 3:
                    caesar_mask[pos] ^= 0x21;
                    break;
                default:
                    caesar_mask[pos] ^= 0x2A;
            }
        }
        return new String(caesar_mask).intern();
    }
}
