package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.listing.FtpSession;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

/**
 * <p>Attempts to create the directory specified by Remote Directory Name.</p>
 *
 * @see AbstractFtpAction
 */
public class FtpCreateDirectoryAction extends AbstractFtpAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    private String remoteDirectory;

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
        FtpSession ftp = createFtp();
        try {
            ftp.connect();
            ftp.makeDir(remoteDirectory);
            resultMessage = strings[1] + remoteDirectory + strings[0];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getLogStream());
        }
    }


    static {
        String decoded[] = new String[2];
        DESCRIPTION = xorToString(toXorChars(""));
        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = (new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)), new PropertyDescriptor(xorToString(toXorChars("")), true), LOG_ACTION_DESCRIPTOR
        });
    }

    private static char[] toXorChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 90;
        return chars;
    }

    private static String xorToString(char chars[]) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char target[] = chars;
            int index = i;
            char c = chars[i];
            int key = i % 5;
            c ^= key != 0 ? key != 1 ? key != 2 ? key != 3 ? 90 : 81 : 106 : 68 : 17;
            target[index] = c;
        }

        return (new String(chars)).intern();
    }

    private static final String strings[];
}
