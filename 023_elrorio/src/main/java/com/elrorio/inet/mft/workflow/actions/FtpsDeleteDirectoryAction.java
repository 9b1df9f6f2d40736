package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.conn.Connection2;
import com.elrorio.inet.ftp2.FileEntry;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

/**
 * The Ftps Delete Directory Action allows the execute delete directory commands on a remote ftps server
 */
public class FtpsDeleteDirectoryAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = decode(toChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
            new PropertyDescriptor(decode(toChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decode(toChars("")), true),
            new PropertyDescriptor(decode(toChars("")), true, new ChoiceField(new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))})),
            new PropertyDescriptor(decode(toChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decode(toChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    private String remoteDirectory;
    private boolean recursive = true;


    /**
     * Get the list of settings properties
     *
     * @return descriptors
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Get the description for this type
     *
     * @return description
     */
    public String getDescription() {
        return DESCRIPTION;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return recursive;
    }

    /**
     * Set the remote directory to delete
     *
     * @param directory
     */
    public void setRemoteDirectory(String directory) {
        remoteDirectory = directory;
    }

    /**
     * Returns the remote directory to delete
     *
     * @return remoteDirectory
     */
    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
        boolean isStop = AbstractRemoteAction.stopFlag;
        Connection2 ftps = createFtps();
        try {
            ftps.connect();

            if (recursive) {
                ftps.deleteDir(remoteDirectory, recursive);
            }

            if (!recursive || isStop) {
                String currDir = ftps.getDir();

                ftps.setDir(remoteDirectory);

                if (!hasContent(ftps.getDirListing())) {
                    deleteDirectoryContents(ftps, currDir);
                    if (isStop) {
                        ftps.setDir(currDir);
                        ftps.deleteDir(remoteDirectory, recursive);
                    }
                } else {
                    ftps.setDir(currDir);
                    ftps.deleteDir(remoteDirectory, recursive);
                }
            }

            resultMessage = decode(toChars("")) + this.remoteDirectory + decode(toChars(""));
        } finally {
            ftps.disconnect();
            IOTools.close(ftps.getDebugStream());
        }
    }

    private void deleteDirectoryContents(Connection2 conn, String currDir) throws Exception {
        boolean isStop = AbstractRemoteAction.stopFlag;
        Enumeration entries = conn.getDirListing();

        // delete the plain files, directories are left in place
        while (entries.hasMoreElements()) {
            FileEntry entry = (FileEntry) entries.nextElement();
            if (!entry.isDirectory()) {
                conn.deleteFile(entry.getFilename());
            }
            if (isStop) break;

        }

        if (hasContent(conn.getDirListing())) {
            conn.setDir(currDir);
            conn.deleteDir(remoteDirectory, recursive);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
