package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

/**
 * Deletes a remote directory via FTPS. If the recursive flag is set it
 * deletes the directory and all files within it.
 */
public class FtpsDeleteDirectoryAction extends AbstractFtpsAction {

    private static final String[] messages = new String[]{
            /* 0 */   decode(""),
            /* 1 */   decode("")
    };
    private static final String DESCRIPTION = decode("");

    private String remoteDirectory;

    private boolean recursive = true;

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decode(""), true),
            new PropertyDescriptor(decode(""), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decode(""), true),
            new PropertyDescriptor(decode(""), true, new PasswordField()),
            new PropertyDescriptor(decode(""), true, new BooleanField(true)),
            new PropertyDescriptor(decode(""), true),
            new PropertyDescriptor(decode(""), true,
                    new ChoiceField(new String[] {
                            decode(""),
                            decode(""),
                            decode("")
                    })),
            new PropertyDescriptor(decode(""), true, new BooleanField(true)),
            new PropertyDescriptor(decode(""), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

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

    public void setRemoteDirectory(final String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {

        Ftps ftps = createFtps();

        try {
            ftps.connect();

            if (recursive) {
                ftps.deleteDir(remoteDirectory, recursive);
            } else {
                String dir = ftps.getDir();
                ftps.setDir(remoteDirectory);
                if (!hasContent(ftps.getDirListing())) {
                    deleteDirectoryContents(ftps, dir);
                } else {
                    ftps.setDir(dir);
                    ftps.deleteDir(remoteDirectory, recursive);
                }
            }
            resultMessage = messages[0] + remoteDirectory + messages[1];
        } finally {
            ftps.disconnect();
            IOTools.close(ftps.getDebugStream());
        }
    }

    private void deleteDirectoryContents(Ftps ftps, String dir) throws Exception {
        Enumeration listing = ftps.getDirListing();
        while (listing.hasMoreElements()) {
            FtpFile file = (FtpFile) listing.nextElement();
            if (!file.isDirectory()) {
                ftps.deleteFile(file.getFilename());
            }
        }
        if (hasContent(ftps.getDirListing())) {
            ftps.setDir(dir);
            ftps.deleteDir(remoteDirectory, recursive);
        }
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
