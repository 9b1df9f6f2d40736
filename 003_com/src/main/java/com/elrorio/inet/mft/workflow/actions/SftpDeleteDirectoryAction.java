package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp3.FtpClient;
import com.elrorio.inet.ftp3.RemoteFileEntry;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class SftpDeleteDirectoryAction extends AbstractSshAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor DESCRIPTORS[];

    private String remoteDirectory;
    private boolean recursive;

    private static final String messages[];

    static {
        String strings[] = new String[3];
        DESCRIPTION = xorToString(toXorChars(""));
        strings[0] = xorToString(toXorChars(""));
        strings[1] = xorToString(toXorChars(""));
        strings[2] = xorToString(toXorChars(""));
        messages = strings;
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()), new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()), new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()), new PropertyDescriptor(xorToString(toXorChars("")), true), new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)), new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()), LOG_ACTION_DESCRIPTOR
        };
    }

    public SftpDeleteDirectoryAction() {
        recursive = true;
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

    @Override
    protected void execute() throws Exception {
        boolean shortCircuit = AbstractRemoteAction.shortCircuitLoops;
        FtpClient sftpClient = createSftp();
        try {
            sftpClient.connect();
            if (recursive)
                sftpClient.removeRemoteEntry(remoteDirectory, recursive);
            if (!recursive || shortCircuit) {
                // without recursion, plain files are removed first and the directory only once nothing is left
                String currentDir = sftpClient.getCurrentDirectory();
                sftpClient.changeDirectory(remoteDirectory);
                if (!isEmptyDir(sftpClient.listCurrentFiles())) {
                    deleteDirectoryContents(sftpClient, currentDir);
                    if (shortCircuit) {
                        sftpClient.changeDirectory(currentDir);
                        sftpClient.removeRemoteEntry(remoteDirectory, recursive);
                    }
                } else {
                    sftpClient.changeDirectory(currentDir);
                    sftpClient.removeRemoteEntry(remoteDirectory, recursive);
                }
            }
            resultMessage = messages[2] + remoteDirectory + messages[1];
        } finally {
            sftpClient.disconnect();
            IOTools.close(sftpClient.getLogStream());
        }
    }

    private void deleteDirectoryContents(FtpClient sftpClient, String currentDir) throws Exception {
        Enumeration currentFiles = sftpClient.listCurrentFiles();
        do {
            if (!currentFiles.hasMoreElements())
                break;
            RemoteFileEntry rfe = (RemoteFileEntry) currentFiles.nextElement();
            if (!rfe.isDirectory())
                sftpClient.removeRemoteFile(rfe.getFilename());
            if (AbstractRemoteAction.shortCircuitLoops)
                break;
        } while (true);
        Enumeration fileList = sftpClient.listCurrentFiles();
        if (isEmptyDir(fileList)) {
            sftpClient.changeDirectory(currentDir);
            sftpClient.removeRemoteEntry(remoteDirectory, recursive);
        }
    }

    private boolean isEmptyDir(Enumeration fileList) throws Exception {
        boolean isEmpty = true;
        do {
            if (!fileList.hasMoreElements())
                break;
            String fileId = ((RemoteFileEntry) fileList.nextElement()).getFilename();
            if (!fileId.equals("") && !fileId.equals(messages[0])) {
                isEmpty = false;
                break;
            }
            if (AbstractRemoteAction.shortCircuitLoops)
                break;
        } while (true);
        return isEmpty;
    }

    private static char[] toXorChars(String messages) {
        char chars[] = messages.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x34;
        return chars;
    }

    private static String xorToString(char chars[]) {
        int size = chars.length;
        for (int k = 0; k < size; k++) {
            byte b;
            switch (k % 5) {
                case 0:
                    b = 93;
                    break;

                case 1:
                    b = 105;
                    break;

                case 2:
                    b = 47;
                    break;

                case 3:
                    b = 69;
                    break;

                default:
                    b = 52;
                    break;
            }
            chars[k] ^= (char) b;
        }

        return (new String(chars)).intern();
    }
}
