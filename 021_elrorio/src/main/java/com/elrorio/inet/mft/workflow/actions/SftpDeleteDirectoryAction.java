package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.RemoteEntry;
import com.elrorio.inet.remote.RemoteFileClient;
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
    private static final String[] strings;
    static {

        PropertyDescriptor[] props = new PropertyDescriptor[] {
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
            new PropertyDescriptor(decode(toChars("")), false, new PasswordField()),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
        };

        DESCRIPTORS = props;
    }
    private boolean recursive = true;
    private String remoteDirectory;

    public SftpDeleteDirectoryAction() {
    }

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
        RemoteFileClient sftp = createSftp();
        try {
            sftp.connect();
            removal:
            {
                if(recursive){
                    sftp.removeRemoteEntry(remoteDirectory, recursive);
                    if (AbstractRemoteAction.flowControlFlag == 0) {
                        break removal;
                    }
                }

                String currentRemotePath = sftp.getRemoteDirectory();
                sftp.changeRemoteDirectory(remoteDirectory);

                if(!isEmptyDir(sftp.listRemoteFiles())){

                    deleteDirectoryContents(sftp, currentRemotePath);
                    if (AbstractRemoteAction.flowControlFlag != 0){
                        sftp.changeRemoteDirectory(currentRemotePath);
                        sftp.removeRemoteEntry(remoteDirectory, recursive);
                    }
                } else{
                    sftp.changeRemoteDirectory(currentRemotePath);
                    sftp.removeRemoteEntry(remoteDirectory, recursive);
                }
            }
            resultMessage = strings[1] + remoteDirectory + strings[0];
        } finally {
            sftp.disconnect();
            IOTools.close(sftp.getLogStream());
        }
    }

    private void deleteDirectoryContents(RemoteFileClient sftp, String previousDirectory) throws Exception{
        Enumeration entries = sftp.listRemoteFiles();
        while(entries.hasMoreElements()){
            RemoteEntry entry = (RemoteEntry)entries.nextElement();

            if(!entry.isDirectory()) {
                sftp.deleteRemoteFile(entry.getName());
            }

            if (AbstractRemoteAction.flowControlFlag != 0) {
                break;
            }
        }
        if(isEmptyDir(sftp.listRemoteFiles())) {

            sftp.changeRemoteDirectory(previousDirectory);
            sftp.removeRemoteEntry(remoteDirectory, recursive);
        }
    }

    private boolean isEmptyDir(Enumeration dir) throws Exception{
        while(dir.hasMoreElements()){
            RemoteEntry entry = (RemoteEntry)dir.nextElement();
            String name = entry.getName();
            if(!(name.equals("")) && !(name.equals(strings[2])))
                return false;

            if (AbstractRemoteAction.flowControlFlag != 0) {
                break;
            }
        }
        return true;
    }

    // Single-character constants carry an extra mask that is removed first.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // Removes the rotating XOR mask from an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        DESCRIPTION = decode(toChars(""));
        strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    }
}
