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

    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)), new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toXorChars("")), false), new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars(""))})), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()), TRIGGER_ERROR_MESSAGE_DESCRIPTOR
            , LOG_ACTION_DESCRIPTOR
    };

    private String remoteDirectory;

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
    };


    public FtpsCreateDirectoryAction() {
        super(strings[0]);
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

    public void setRemoteDirectory(String remoteFolder) {
        Assert.isValidString(remoteFolder);
        remoteDirectory = remoteFolder;
    }


    @Override
    protected void execute()
            throws Exception {
        Ftps ftps = createFtps();
        try {
            ftps.connect();
            issuePostLoginCommand(ftps);
            ftps.makeDirRecursive(remoteDirectory);
            resultMessage = strings[2] + remoteDirectory + strings[1];
        } finally {
            ftps.disconnect();
            IOTools.close(ftps.getDebugStream());
        }
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 117;
        return cs;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String xorToString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= new int[]{48, 101, 38, 113, 117}[i % 5];
        return new String(cs).intern();
    }
}
