package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.inet.ftp2.FtpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class FtpDeleteDirectoryAction extends AbstractFtpAction {

    private static final String DESCRIPTION = decodeXorString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true,
                               new IntegerField(21, 1, 65535, 1)),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true,
                               new PasswordField()),
        new PropertyDescriptor(decodeXorString(toXorChars("")),
                               true),
        new PropertyDescriptor(decodeXorString(toXorChars("")), 
                               true,
                               new BooleanField(true)),
        new PropertyDescriptor(decodeXorString(toXorChars("")), 
                               false,
                               new FileField()),
        LOG_ACTION_DESCRIPTOR
    };

    private String remoteDirectory;
    private boolean recursive = true;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        FtpClient ftpClient = createFtp();
        try {
            ftpClient.connect();

            if (recursive) {
                ftpClient.deleteDir(remoteDirectory, recursive);
            } else {
                String workingDirectory = ftpClient.getDir();
                ftpClient.setDir(remoteDirectory);

                if (!isEmptyDir(ftpClient.getDirListing())) {
                    deleteDirectoryContents(ftpClient, workingDirectory);
                } else {
                    ftpClient.setDir(workingDirectory);
                    ftpClient.deleteDir(remoteDirectory, recursive);
                }
            }

            resultMessage = encodedStrings[1] + remoteDirectory +
                            encodedStrings[0];

        } finally {
            ftpClient.disconnect();
            IOTools.close(ftpClient.getDebugStream());
        }
    }

    // Deletes the plain files of the current directory and removes the
    // directory itself once nothing is left in it.
    private void deleteDirectoryContents(FtpClient ftpClient,
                                         String workingDirectory)
        throws Exception {
        
        for (Enumeration iter = ftpClient.getDirListing(); iter.hasMoreElements();) {
            FtpFile file = (FtpFile) iter.nextElement();
            if (!file.isDirectory()) {
                ftpClient.deleteFile(file.getName());
            }
        }

        if (isEmptyDir(ftpClient.getDirListing())) {
            ftpClient.setDir(workingDirectory);
            ftpClient.deleteDir(remoteDirectory, recursive);
        }
    }

    // Single-character strings get an extra xor before decoding.
    private static char[] toXorChars(String v) {
        char[] ca = v.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 'T';
        }
        return ca;
    }

    private static String decodeXorString(char[] ca) {
        for (int i = 0, cal = ca.length; i < cal; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0: {
                    xor = 33;
                    break;
                }
                case 1: {
                    xor = 5;
                    break;
                }
                case 2: {
                    xor = 114;
                    break;
                }
                case 3: {
                    xor = 91;
                    break;
                }
                default: {
                    xor = 84;
                    break;
                }
            }
            ca[i] ^= xor;
        }
        return new String(ca).intern();
    }

    private static final String encodedStrings[] = new String[2];

    static {
        encodedStrings[0] =
            decodeXorString(
                toXorChars(
                    ""));
        encodedStrings[1] =
            decodeXorString(
                toXorChars(
                    ""));
    }
}
