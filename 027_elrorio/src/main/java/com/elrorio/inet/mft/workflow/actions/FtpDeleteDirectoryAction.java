package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class FtpDeleteDirectoryAction extends AbstractFtpAction {

    private static final String DESCRIPTION = xorDecode(toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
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
        int flag = AbstractRemoteAction.controlFlag;
        Ftp ftp = createFtp();
        try {
            ftp.connect();
            if (recursive) {
                ftp.deleteDir(remoteDirectory, recursive);
            }
            if (!recursive || flag != 0) {
                String dir = ftp.getDir();
                ftp.setDir(remoteDirectory);
                if (hasContent(ftp.getDirListing())) {
                    ftp.setDir(dir);
                    ftp.deleteDir(remoteDirectory, recursive);
                } else {
                    deleteDirectoryContents(ftp, dir);
                    if (flag != 0) {
                        ftp.setDir(dir);
                        ftp.deleteDir(remoteDirectory, recursive);
                    }
                }
            }
            resultMessage = strings[1] + remoteDirectory + strings[0];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }
    }

    private void deleteDirectoryContents(Ftp client, String currentDir) throws Exception {
        int flag = AbstractRemoteAction.controlFlag;
        for (Enumeration e = client.getDirListing(); e.hasMoreElements(); ) {
            FtpFile file = (FtpFile) e.nextElement();
            if (!file.isDirectory()) {
                client.deleteFile(file.getFilename());
            }
            if (flag != 0) {
                break;
            }
        }

        if (hasContent(client.getDirListing())) {
            client.setDir(currentDir);
            client.deleteDir(remoteDirectory, recursive);
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= i % 5 == 0 ? 0x40 : i % 5 == 1 ? 0x1e : i % 5 == 2 ? 0x62 : i % 5 == 3 ? 0x1e : 0x75;
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
}
