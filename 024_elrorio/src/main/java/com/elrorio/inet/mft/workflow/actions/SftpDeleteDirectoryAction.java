package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class SftpDeleteDirectoryAction extends AbstractSshAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String remoteDirectory;
    private boolean recursive = true;

    private static final String[] strings;

    public SftpDeleteDirectoryAction() {
        super(strings[1]);
    }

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

    protected void execute() throws Exception {
        Sftp sftp = createSftp();

        try {
            sftp.connect();

            if (recursive) {
                sftp.deleteDir(remoteDirectory, recursive);
            } else {
                String currentDir = sftp.getDir();

                // first check if remote directory is empty
                sftp.setDir(remoteDirectory);

                boolean dirListing = isEmptyDir(sftp.getDirListing());
                if (!dirListing) {
                    // need to delete manually
                    deleteDirectoryContents(sftp, currentDir);
                } else {
                    sftp.setDir(currentDir);
                    sftp.deleteDir(remoteDirectory, recursive);
                }
            }
            resultMessage = strings[3] + remoteDirectory + strings[2];
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
        }
    }

    private void deleteDirectoryContents(Sftp sftp, String currentDir) throws Exception {
        Enumeration e = sftp.getDirListing();
        while (e.hasMoreElements()) {
            SftpFile sftpFile = (SftpFile) e.nextElement();
            if (!sftpFile.isDirectory()) {
                sftp.deleteFile(sftpFile.getFilename());
            }
        }
        boolean empty = isEmptyDir(sftp.getDirListing());
        if (empty) {
            sftp.setDir(currentDir);
            sftp.deleteDir(remoteDirectory, recursive);
        }
    }

    private boolean isEmptyDir(Enumeration e) throws Exception {
        while (e.hasMoreElements()) {
            SftpFile sf = (SftpFile) e.nextElement();
            String fileName = sf.getFilename();
            if (!fileName.equals("") && !fileName.equals(strings[0]))
                return false;
        }
        return true;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x6b;
        return chars;
    }

    private static String xorToString(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++)
            chars[i] ^= (i % 5 == 0 ? '/' :
                    i % 5 == 1 ? '\035' :
                            i % 5 == 2 ? 'Q' :
                                    i % 5 == 3 ? '3' :
                                            'k');
        return new String(chars).intern();
    }

    static {
        DESCRIPTION = xorToString(toXorChars(""));
        strings = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
        };
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }
}
