package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FileEntry;
import com.elrorio.inet.ftp2.FtpConnection;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class FtpDeleteDirectoryAction extends AbstractFtpAction {

    private static final String DESCRIPTION;
    private static final String[] strings;

    static {
        String[] strs = new String[2];

        DESCRIPTION = decodeString(toScrambledChars(""));

        strs[0] = decodeString(toScrambledChars(""));

        strs[1] = decodeString(toScrambledChars(""));

        strings = strs;
    }

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decodeString(toScrambledChars("")),
                    false, new FileField()),
            LOG_ACTION_DESCRIPTOR};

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
        boolean flag = AbstractRemoteAction.controlFlag;
        FtpConnection ftp = createFtp();
        try {
            ftp.connect();
            deletion:
            {
                if (recursive) {
                    ftp.deleteDir(remoteDirectory, recursive);
                    if (!flag) {
                        break deletion;
                    }
                }
                String userDirectory = ftp.getDir();
                ftp.setDir(remoteDirectory);
                if (!hasContent(ftp.getDirListing())) {
                    deleteDirectoryContents(ftp, userDirectory);
                    if (flag) {
                        ftp.setDir(userDirectory);
                        ftp.deleteDir(remoteDirectory, recursive);
                    }
                } else {
                    ftp.setDir(userDirectory);
                    ftp.deleteDir(remoteDirectory, recursive);
                }
            }
            resultMessage = strings[1] + remoteDirectory + strings[0];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getLogStream());
        }
    }

    private void deleteDirectoryContents(FtpConnection ftp, String userDirectory) throws Exception {
        boolean flag = AbstractRemoteAction.controlFlag;
        Enumeration content = ftp.getDirListing();
        while (content.hasMoreElements()) {
            FileEntry entry = (FileEntry) content.nextElement();
            if (!entry.isDirectory()) {
                ftp.deleteFile(entry.getName());
            }
            if (flag) break;
        }
        if (hasContent(ftp.getDirListing())) {
            ftp.setDir(userDirectory);
            ftp.deleteDir(remoteDirectory, recursive);
        }
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x28);
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decodeString(char[] da) {
        int i = 0, len = da.length;
        while (i < len) {
            da[i] = (char) (da[i] ^ ("#U\tq(" .charAt(i++ % 5)));
        }
        return new String(da).intern();
    }
}
