package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.Callable;

public class SftpFileUploadAction extends AbstractSftpAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR,
            PRIVATE_KEY_FILE_DESCRIPTOR, PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR, HOST_KEY_DESCRIPTOR,
            new PropertyDescriptor(toXorChars(decodeXor("")), new FileField(), true, false),
            new PropertyDescriptor(toXorChars(decodeXor("")), new StringField(), true, false),
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(
                    toXorChars(decodeXor("")),
                    new BooleanField(true), false, false), RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR,
            new PropertyDescriptor(
                    toXorChars(decodeXor("")),
                    new BooleanField(true), false, false), UPLOAD_BUFFER_SIZE_DESCRIPTOR, DOWNLOAD_BUFFER_SIZE_DESCRIPTOR, USE_ADAPTIVE_CONNECTION_DESCRIPTOR, START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    static {
        DESCRIPTION = toXorChars(decodeXor(""));
    }

    private static final String[] encodedStrings = {
            toXorChars(decodeXor("")),
            toXorChars(decodeXor("")),
            toXorChars(decodeXor(""))
    };

    protected String localFile;
    protected String remoteDirectory;
    protected boolean overwriteIfFileExists = true;
    protected boolean resumeOnFail = true;
    protected File target;

    public SftpFileUploadAction() {
        super(encodedStrings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    public void setResumeOnFail(boolean resumeOnFail) {
        this.resumeOnFail = resumeOnFail;
    }

    @Override
    protected void execute() throws Exception {
        init();
        uploadFile();
    }

    protected void init() throws Exception {
        initClient();
        target = new File(localFile);
    }

    protected void uploadFile() throws Exception {
        try {
            client.connect();
            assertFileUploadAllowed();
            Callable<Void> operation = new UploadOperation(client, target, remoteDirectory, transferMode, resumeOnFail);
            new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();
            fireExternalFileUploaded(target);
            resultMessage = String.format(encodedStrings[1], localFile);
        } catch (FileExistsException e) {
            resultMessage = String.format(encodedStrings[2], localFile);
        } finally {
            cleanup();
        }
    }

    protected void assertFileUploadAllowed() throws Exception {
        if (overwriteIfFileExists)
            return;
        if (fileExists())
            throw new FileExistsException();
    }

    protected boolean fileExists() throws Exception {
        String remoteFile = target.getName();
        client.setDir(remoteDirectory);
        Enumeration dirListing = client.getDirListing();
        while (dirListing.hasMoreElements()) {
            SftpFile file = (SftpFile) dirListing.nextElement();
            if (remoteFile.equals(file.getFilename())) {
                return true;
            }
        }
        return false;
    }

    // Restores a string literal stored in scrambled form.
    private static char[] decodeXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected static class FileExistsException extends Exception {
    }

    public static class UploadOperation implements Callable<Void> {

        private final Sftp client;
        private final File localFile;
        private final String remoteDirectory;
        private final String transferMode;
        private final boolean resumeOnFail;
        private int attempt;

        private static final String[] encodedStrings = {
                toXorChars(decodeString("")),
                toXorChars(decodeString("")),
                toXorChars(decodeString(""))
        };

        public UploadOperation(Sftp client, File localFile, String remoteDirectory, String transferMode, boolean resumeOnFail) {
            this.client = client;
            this.localFile = localFile;
            this.remoteDirectory = remoteDirectory;
            this.transferMode = transferMode;
            this.resumeOnFail = resumeOnFail;
        }

        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                uploadFile();
                return null;
            } finally {
                cleanup();
            }
        }

        private void connect() throws Exception {
            if (client.isConnected()) {
                return;
            }
            client.connect();
        }

        private void prepareOperation() throws Exception {
            client.setDir(remoteDirectory);
            initTransferMode();
        }

        private void uploadFile() throws Exception {
            if (shouldResume()) {
                tryResume();
                return;
            }
            client.upload(localFile);
        }

        private void cleanup() {
            client.disconnect();
            attempt++;
        }

        private void initTransferMode() {
            if ((encodedStrings[1].equals(transferMode))) {
                client.setAscii();
                return;
            }
            if ((encodedStrings[0].equals(transferMode))) {
                client.setBinary();
                return;
            }
            if ((encodedStrings[2].equals(transferMode))) {
                client.setAuto(true);
            }
        }

        private boolean shouldResume() {
            return ((attempt > 0) && resumeOnFail);
        }

        private void tryResume() throws Exception {
            try {
                long remoteFileStartingSize = client.getFilesize(localFile.getName());
                client.resumeUpload(localFile, remoteFileStartingSize);
            } catch (Exception e) {
                client.upload(localFile);
            }
        }

        // Restores a string literal stored in scrambled form.
        private static char[] decodeString(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x3d;
            }
            return chars;
        }

        private static String toXorChars(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 50;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
