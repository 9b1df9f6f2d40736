package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftpclient.RemoteFileInfo;
import com.elrorio.inet.sftpclient.SftpClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class SftpDeleteDirectoryAction extends AbstractSshAction {

    private static final String DESCRIPTION = decodeString(toScrambledChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String remoteDirectory;
    private boolean recursive = true;

    static {
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(decodeString(toScrambledChars("")), true),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(22, 1, 65535, 1)),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
                new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
                new PropertyDescriptor(decodeString(toScrambledChars("")), false, new PasswordField()),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true),
                new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(true)),
                new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
                LOG_ACTION_DESCRIPTOR
        };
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

    /**
     * Deletes the remote directory. A non-recursive delete first removes the
     * files inside the directory before removing the directory itself.
     */
    @Override
    protected void execute() throws Exception {
        boolean b = AbstractRemoteAction.stopFlag;

        SftpClient sftp = createSftp();
        try {
            sftp.connect();

            deletion:
            {
                if (recursive) {
                    sftp.deleteDirectory(remoteDirectory, recursive);
                    if (!b) break deletion;
                }

                String dir = sftp.getDirectory();
                sftp.setDirectory(remoteDirectory);

                if (isEmptyDir(sftp.getDirectoryListing())) {
                    sftp.setDirectory(dir);
                    sftp.deleteDirectory(remoteDirectory, recursive);
                } else {
                    //if the directory is not empty
                    //we have to delete the contents before deleting it
                    deleteDirectoryContents(sftp, dir);

                    if (b) {
                        sftp.setDirectory(dir);
                        sftp.deleteDirectory(remoteDirectory, recursive);
                    }
                }
            }

            resultMessage = decodedStrings[1] + remoteDirectory + decodedStrings[0];
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getConnection());
        }
    }

    private void deleteDirectoryContents(SftpClient sftp, String dir) throws Exception {
        boolean b = AbstractRemoteAction.stopFlag;

        for (Enumeration fileInfos = sftp.getDirectoryListing(); fileInfos.hasMoreElements();) {
            RemoteFileInfo fileInfo = (RemoteFileInfo) fileInfos.nextElement();
            if (!(fileInfo.isDirectory())) sftp.deleteFile(fileInfo.getFileName());
            if (b) break;
        }

        if (isEmptyDir(sftp.getDirectoryListing())) {
            sftp.setDirectory(dir);
            sftp.deleteDirectory(remoteDirectory, recursive);
        }
    }

    private boolean isEmptyDir(Enumeration fileInfos) throws Exception {
        boolean b = AbstractRemoteAction.stopFlag;

        while (fileInfos.hasMoreElements()) {
            String fileName = ((RemoteFileInfo) fileInfos.nextElement()).getFileName();
            if (!(fileName.equals("") || fileName.equals(decodedStrings[2]))) return false;
            if (b) break;
        }

        return true;
    }
    private static final String[] decodedStrings = {
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars(""))
    };
    // Decoding of the scrambled string constants
    private static char[] toScrambledChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) cs[0] ^= 0x006a;
        return cs;
    }
    private static String decodeString(char[] cs) {
        for (int i = 0, max = cs.length; i < max; i++) {
            cs[i] ^= switchVal(i);
        }
        return new String(cs).intern();
    }
    private static int switchVal(int i) {
        switch (i % 5) {
        case 0: return 0x0044;
        case 1: return 0x0010;
        case 2: return 0x0005;
        case 3: return 0x003b;
        default: return 0x006a;
        }
    }
}
