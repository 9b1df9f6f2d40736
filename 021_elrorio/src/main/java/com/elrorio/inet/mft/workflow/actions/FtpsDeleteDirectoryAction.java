package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpFile;
import com.elrorio.inet.ftpclient.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class FtpsDeleteDirectoryAction extends AbstractFtpsAction {
    private static final String DESCRIPTION = decodeXorString(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeXorString(toXorChars("")), true),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new ChoiceField(new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))})),
            new PropertyDescriptor(decodeXorString(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decodeXorString(toXorChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings = new String[]{decodeXorString(toXorChars("")), decodeXorString(toXorChars(""))};

    /**
     * Returns the {@link PropertyDescriptor}s of this action
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Returns the description of this action
     */
    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * A boolean value indicating whether or not to delete dirs recursively
     */
    private boolean recursive = true;

    /**
     * The remote directory to delete
     */
    private String remoteDirectory;

    /**
     * Sets a boolean value indicating whether or not dirs are deleted recursively
     *
     * @param recursive - a boolean value indicating whether or not deleted recursively
     */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    /**
     * @return - a boolean value indicating whether or not deleted recursively
     */
    public boolean isRecursive() {
        return recursive;
    }

    /**
     * Set the remote directory to be deleted
     *
     * @param remoteDirectory - the remote directory to be deleted
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Gets the remote directory to be deleted
     *
     * @return - the remote directory to be deleted
     */
    public String getRemoteDirectory() {
        return remoteDirectory;
    }


    @Override
    protected void execute() throws Exception {
        int flowControlFlag = AbstractRemoteAction.flowControlFlag;
        FtpSession ftp = createFtps();
        try {
            ftp.connect();
            delete:
            {
                if (recursive) {
                    ftp.deleteDir(remoteDirectory, recursive);
                    if (flowControlFlag == 0) {
                        break delete;
                    }
                }

                String directory = ftp.getDir();
                ftp.setDir(remoteDirectory);
                Enumeration files = ftp.getDirListing();
                if (!isEmptyDir(files)) {
                    deleteDirectoryContents(ftp, directory);
                    if (flowControlFlag != 0) {
                        ftp.setDir(directory);
                        ftp.deleteDir(remoteDirectory, recursive);
                    }
                } else {
                    ftp.setDir(directory);
                    ftp.deleteDir(remoteDirectory, recursive);
                }
            }

            resultMessage = strings[0] + remoteDirectory + strings[1];
        } finally {
            ftp.disconnect();
            IOTools.close(ftp.getDebugStream());
        }

    }

    private void deleteDirectoryContents(FtpSession ftp, String directory) throws Exception {
        int flowControlFlag = AbstractRemoteAction.flowControlFlag;
        Enumeration files = ftp.getDirListing();

        while (files.hasMoreElements()) {
            FtpFile ftpFile = (FtpFile) files.nextElement();
            if (!ftpFile.isDirectory()) {
                ftp.deleteFile(ftpFile.getName());
            }
            if (flowControlFlag != 0) {
                break;
            }
        }

        files = ftp.getDirListing();
        if (isEmptyDir(files)) {
            ftp.setDir(directory);
            ftp.deleteDir(remoteDirectory, recursive);
        }

    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 79);
        }

        return chars;
    }

    private static String decodeXorString(char[] chars) {
        for (int i = 0, l = chars.length, keyIdx = 0; i < l; i++) {
            int key;
            switch (keyIdx) {
                case 0: {
                    key = 93;
                    break;
                }
                case 1: {
                    key = 125;
                    break;
                }
                case 2: {
                    key = 67;
                    break;
                }
                case 3: {
                    key = 85;
                    break;
                }
                case 4: {
                    key = 79;
                    break;
                }
                default:
                    throw new IllegalArgumentException();
            }
            chars[i] = (char) (chars[i] ^ key);
            keyIdx = (keyIdx == 4 ? 0 : keyIdx + 1);
        }
        return new String(chars).intern();
    }
}
