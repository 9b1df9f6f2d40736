package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.listing.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

/**
 * <p>Attempt to delete a file or files (regular expression) from a remote server.</p>
 *
 * @see AbstractFtpAction
 */
public class FtpDeleteFileAction extends AbstractFtpAction {
    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;


    private String fileName;

    private boolean regularExpression;

    private String remoteDirectory;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    public boolean isRegularExpression() {
        return regularExpression;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        FtpSession engineSession = createFtp();
        try {
            engineSession.connect();
            if (StringTools.isValidString(remoteDirectory)) {
                engineSession.setDir(remoteDirectory);
            }
            if (regularExpression) {
                engineSession.deleteMatchingFiles(fileName);
                resultMessage = strings[3] + fileName + strings[2];
                if (!AbstractRemoteAction.shortCircuitLoops) return;
            }
            engineSession.deleteFile(fileName);
            resultMessage = strings[1] + fileName + strings[0];
        } finally {
            engineSession.disconnect();
            IOTools.close(engineSession.getLogStream());
        }
    }


    static {
        String decoded[] = new String[4];
        DESCRIPTION = xorToString(toXorChars(""));
        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        decoded[2] = xorToString(toXorChars(""));
        decoded[3] = xorToString(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = (new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), false), new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)), new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()), LOG_ACTION_DESCRIPTOR
        });
    }

    private static char[] toXorChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 73;
        return chars;
    }

    private static String xorToString(char chars[]) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char target[] = chars;
            int index = i;
            char c = chars[i];
            int key = i % 5;
            c ^= key != 0 ? key != 1 ? key != 2 ? key != 3 ? 73 : 102 : 26 : 49 : 112;
            target[index] = c;
        }

        return (new String(chars)).intern();
    }

    private static final String strings[];
}
