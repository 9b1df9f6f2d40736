package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpRenameFileAction extends AbstractFtpAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(xorToString(toXorChars("")), true)
            , new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1))
            , new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10))
            , new PropertyDescriptor(xorToString(toXorChars("")), true)
            , new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField())
            , new PropertyDescriptor(xorToString(toXorChars("")), false)
            , new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true))
            , new PropertyDescriptor(xorToString(toXorChars("")), true)
            , new PropertyDescriptor(xorToString(toXorChars("")), true)
            , new PropertyDescriptor(xorToString(toXorChars("")), true)
            , TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    private String remoteDirectory;
    private String remoteFile;
    private String destinationFile;

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
    };

    public FtpRenameFileAction() {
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
    protected void execute()
            throws Exception {
        Ftp ftp = createFtp();
        try {
            ftp.connect();
            issuePostLoginCommand(ftp);
            ftp.setDir(remoteDirectory);
            ftp.renameFile(remoteFile, destinationFile);
            resultMessage = strings[2] + remoteFile + strings[3] + remoteDirectory + strings[1];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 5;
        return cs;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String xorToString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= new int[]{53, 31, 68, 24, 5}[i % 5];
        return new String(cs).intern();
    }

}
