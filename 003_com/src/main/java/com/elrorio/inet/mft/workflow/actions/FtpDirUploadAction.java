package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.listing.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

/**
 * <p>Uploads the contents of the directory specified by Local Directory to the directory
 * specified by Remote Directory.</p>
 *
 * @see AbstractFtpAction
 */
public class FtpDirUploadAction extends AbstractFtpAction {
    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;


    private String remoteDirectory;

    private String localDirectory;

    private boolean performChecksum;

    private int retryLimit;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    protected void execute() throws Exception {
        FtpSession ftp = createFtp();
        boolean loop = AbstractRemoteAction.shortCircuitLoops;
        int counter = 0;
        while (counter <= retryLimit) {
            try {
                ftp.connect();
            } catch (Exception exc) {
                if (counter >= retryLimit) {
                    ftp.disconnect();
                    throw exc;
                }
                Thread.sleep(retryInterval * 1000);
                if (!loop) {
                    ++counter;
                    continue;
                }
            }
            break;
        }
        try {
            ftp.setDir(remoteDirectory);
            initTransferMode(ftp);
            ftp.uploadDir(new File(localDirectory), retryLimit, retryInterval, performChecksum, null);
            resultMessage = strings[0] + localDirectory + strings[1];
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
        DESCRIPTORS = (new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)), new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(new String[]{
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
        })), new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)), new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)), new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()), LOG_ACTION_DESCRIPTOR
        });
    }

    private static char[] toXorChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 34;
        return chars;
    }

    private static String xorToString(char chars[]) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char target[] = chars;
            int index = i;
            char c = chars[i];
            int key = i % 5;
            c ^= key != 0 ? key != 1 ? key != 2 ? key != 3 ? 34 : 78 : 42 : 39 : 119;
            target[index] = c;
        }

        return (new String(chars)).intern();
    }

    private static final String strings[];
}
