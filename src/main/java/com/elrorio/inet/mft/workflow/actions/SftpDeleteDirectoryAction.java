package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Enumeration;

public class SftpDeleteDirectoryAction extends AbstractSftpAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String remoteDirectory;
    protected boolean recursive = true;
    protected boolean hasSubdirectories;

    private static final String[] strings = new String[]{
            decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    static {
        DESCRIPTION = decodeXor(toXorChars(""));

        DESCRIPTORS = new PropertyDescriptor[]{HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR, PRIVATE_KEY_FILE_DESCRIPTOR, PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR, HOST_KEY_DESCRIPTOR, new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
                new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(true), false, false), USE_ADAPTIVE_CONNECTION_DESCRIPTOR, START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};

    } // static initializer ends here

    public SftpDeleteDirectoryAction() {
        super(strings[2]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    protected void execute() throws Exception {
        init();
        deleteRemoteDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void deleteRemoteDirectory() throws Exception {
        try {
            client.connect();
            if (this.recursive) {
                deleteDirectoryRecursive();
                if (!AbstractRemoteAction.fallThroughFlag) {
                    return;
                }
            }
            deleteDirectoryNonRecursive();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[1], new Object[]{remoteDirectory});
    }

    protected void deleteDirectoryRecursive() throws Exception {
        client.deleteDir(remoteDirectory, true);
    }

    protected void deleteDirectoryNonRecursive() throws Exception {
        String originalDir = client.getDir();
        client.setDir(remoteDirectory);
        deleteDirectoryContents();
        if (!hasSubdirectories) {
            client.setDir(originalDir);
            client.deleteDir(remoteDirectory, false);
        }
    }

    protected void deleteDirectoryContents() throws Exception {
        boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
        Enumeration enumeration = client.getDirListing();
        while (enumeration.hasMoreElements()) {
            SftpFile file = (SftpFile) enumeration.nextElement();
            String filename = file.getFilename();
            entry: {
                if (!file.isDirectory()) {
                    client.deleteFile(filename);
                    if (!fallThrough) {
                        break entry;
                    }
                }
                if (isContents(filename)) {
                    hasSubdirectories = true;
                }
            }
            if (fallThrough) {
                break;
            }
        }
    }

    protected boolean isContents(String filename) {
        return !filename.equals("") && !filename.equals(strings[0]);
    }

    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decodeXor(final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 17;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
