package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FileEntry;
import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class FtpDeleteDirectoryAction extends AbstractFtpAction {

    private static final String[] das;

    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(xorToString(toCharBuffer("")), true),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(21, 1, 65535, 1)),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(true)),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true),
        new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(true)),
        new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()),
        LOG_ACTION_DESCRIPTOR
    };
    private String remoteDirectory;
    private boolean recursive = true;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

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
        int earlyExitFlag = AbstractRemoteAction.earlyExitFlag;
        FtpClient ftp = createFtp();

        try {
            ftp.connect();

            if (recursive) {
                ftp.deleteDir(remoteDirectory, recursive);
            }

            if (!recursive || earlyExitFlag != 0) {
                String originalRemoteDirectory = ftp.getDir();
                ftp.setDir(remoteDirectory);

                if (!hasContent(ftp.getDirListing())) {
                    deleteDirectoryContents(ftp, originalRemoteDirectory);

                  if (earlyExitFlag != 0) {
                        ftp.setDir(originalRemoteDirectory);
                        ftp.deleteDir(remoteDirectory, recursive);
                    }
                } else {
                    ftp.setDir(originalRemoteDirectory);
                    ftp.deleteDir(remoteDirectory, recursive);
                }
            }

            resultMessage = das[0]
                    + remoteDirectory
                    + das[1];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getLogStream());
        }
    }

    private void deleteDirectoryContents(FtpClient ftp, String originalRemoteDirectory) throws Exception {
        int earlyExitFlag = AbstractRemoteAction.earlyExitFlag;

        Enumeration e = ftp.getDirListing();

        while (e.hasMoreElements()) {
            FileEntry fileEntry = (FileEntry) e.nextElement();

            if (!fileEntry.isDirectory()) {
                ftp.deleteFile(fileEntry.getFilename());
            }

            if (earlyExitFlag != 0) {
                break;
            }
        }

        if (hasContent(ftp.getDirListing())) {
            ftp.setDir(originalRemoteDirectory);
            ftp.deleteDir(remoteDirectory, recursive);
        }
    }

    static {
        das = new String[2];
        das[0] = xorToString(toCharBuffer(""));
        das[1] = xorToString(toCharBuffer(""));
    }

    private static char[] toCharBuffer(String xaS) {//xoredAsciiString
        char[] xS = xaS.toCharArray();//xoredString

        if (xS.length < 2) {
            xS[0] ^= 0x34;
        }

        return xS;
    }

    private static String xorToString(char[] xS) {
        int l = xS.length;

        for (int count = 0; count < l; count++) {
            switch (count % 5) {
                case 0:
                    xS[count] = (char) (xS[count] ^ 0x4D);
                    break;
                case 1:
                    xS[count] = (char) (xS[count] ^ 0x6D);
                    break;
                case 2:
                    xS[count] = (char) (xS[count] ^ 0xE);
                    break;
                case 3:
                    xS[count] = (char) (xS[count] ^ 0x18);
                    break;
                default:
                    xS[count] = (char) (xS[count] ^ 0x34);
            }
        }

        return new String(xS).intern();
    }
}
