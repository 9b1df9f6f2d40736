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

public class FtpsCreateDirectoryAction extends AbstractFtpsAction {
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
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new ChoiceField(new String[] {
                        xorDecode(toXorChars("")),
                        xorDecode(toXorChars("")),
                        xorDecode(toXorChars("")),
                })),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR,
    };

    }

    private String remoteDirectory;

    private static final String[] strings = new String[] {
        /* 0 */ xorDecode(toXorChars("")),
        /* 1 */ xorDecode(toXorChars("")),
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

    @Override
    protected void execute() throws Exception {
        Ftps ftps = createFtps();
        try {
            ftps.connect();
            ftps.makeDirRecursive(remoteDirectory);
            resultMessage = new StringBuffer(strings[0]).append(remoteDirectory).append(strings[1]).toString();
        }
        finally {
            ftps.disconnect();
            IOTools.close(ftps.getDebugStream());
        }
    }
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'E';
        }

        return chars;
    }

    // Decodes an obfuscated string literal
    private static String xorDecode(char[] chars) {
        for (int i = 0, l = chars.length;i < l;++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
