package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class SftpCreateDirectoryAction extends AbstractSshAction {

    private static final String DESCRIPTION = xorDecode(toXorChars(""));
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
        Sftp sftp = createSftp();
        try {
            sftp.connect();
            sftp.makeDirRecursive(remoteDirectory);
            resultMessage = strings[0] + remoteDirectory + strings[1] ;
        }  finally{
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
        }
    }

    private static char[] toXorChars(String value){
        char[] chars = value.toCharArray();
        if (chars.length < 2){
            //noinspection CharUsedInArithmeticContext
            chars[0] ^= '\u0024';

        }
        return chars;
    }

    private static String xorDecode(char[] chars){
        for (int i = 0; i < chars.length ; i++) {
            int key = 0;
            switch (i%5){
                case 0:
                    key = '\u001d';
                    break;
                case 1:
                    key = '0';
                    break;
                case 2:
                    key = 'e';
                    break;
                case 3:
                    key = 'i';
                    break;
                default:
                    key = '\u0024';
                    break;
            }
            //noinspection CharUsedInArithmeticContext
            chars[i] ^= key;
        }
        return new String( chars).intern();
    }

    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),

    };

    static {
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(
                xorDecode(toXorChars("")),
                true
            ),
            new PropertyDescriptor(
                xorDecode(toXorChars("")),
                true, new IntegerField(22, 1, 65535, 1)
            ),
            new PropertyDescriptor(
                xorDecode(toXorChars("")),
                true
            ),
            new PropertyDescriptor(
                xorDecode(toXorChars("")),
                false, new PasswordField()
            ),
            new PropertyDescriptor(
                xorDecode(toXorChars("")),
                false, new FileField()
            ),
            new PropertyDescriptor(
                xorDecode(toXorChars("")),
                false, new PasswordField()
            ),
            new PropertyDescriptor(
                xorDecode(toXorChars("")),
                true
            ),
            new PropertyDescriptor(
                xorDecode(toXorChars("")),
                false, new FileField()
            ),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

}
