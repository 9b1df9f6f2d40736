package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.concurrent.Callable;

public class SftpFileDownloadAction extends AbstractSftpAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR,
            PRIVATE_KEY_FILE_DESCRIPTOR, PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR, HOST_KEY_DESCRIPTOR,
            new PropertyDescriptor(toXorChars(decodeXor("")), new StringField(), true, false),
            new PropertyDescriptor(toXorChars(decodeXor("")), new FileField(), true, false),
            TRANSFER_MODE_DESCRIPTOR, RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, UPLOAD_BUFFER_SIZE_DESCRIPTOR,
            DOWNLOAD_BUFFER_SIZE_DESCRIPTOR, USE_ADAPTIVE_CONNECTION_DESCRIPTOR, START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    static {
        DESCRIPTION = toXorChars(decodeXor(""));
    }

    private static final String[] encodedStrings = {
            toXorChars(decodeXor("")),
            toXorChars(decodeXor(""))
    };

    protected String remoteFile;
    protected String localFile;

    public SftpFileDownloadAction() {
        super(encodedStrings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    @Override
    protected void execute() throws Exception {
        init();
        downloadFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void downloadFile() throws Exception {
        try {
            File target = new File(localFile);
            target.delete();
            Callable<Void> operation = new DownloadOperation(client, remoteFile, target, transferMode);
            new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();
            fireExternalFileDownloaded(target);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(encodedStrings[1], remoteFile);
    }

    // Restores a string literal stored in scrambled form.
    private static char[] decodeXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class DownloadOperation implements Callable<Void> {

        private final Sftp client;
        private final String remoteFile;
        private final File localFile;
        private final String transferMode;

        private static final String[] encodedStrings = {
                toXorChars(decodeString("")),
                toXorChars(decodeString("")),
                toXorChars(decodeString(""))
        };

        public DownloadOperation(Sftp client, String remoteFile, File localFile, String transferMode) {
            this.client = client;
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.transferMode = transferMode;
        }

        public Void call() throws Exception {
            try {
                client.connect();
                prepareOperation();
                downloadFile();
                return null;
            } finally {
                cleanup();
            }
        }

        private void prepareOperation() {
            client.setLocalDir(localFile.getParentFile());
            initTransferMode();
        }

        private void downloadFile() throws Exception {
            if (shouldResume()) {
                tryResume();
                return;
            }
            client.download(localFile.getName(), remoteFile);
        }

        private void cleanup() {
            client.disconnect();
        }

        private void initTransferMode() {
            if ((encodedStrings[1].equals(transferMode))) {
                client.setAscii();
                return;
            }
            if ((encodedStrings[2].equals(transferMode))) {
                client.setBinary();
                return;
            }
            if ((encodedStrings[0].equals(transferMode))) {
                client.setAuto(true);
            }
        }

        private boolean shouldResume() {
            return (localFile.length() > 0);
        }

        private void tryResume() throws Exception {
            try {
                client.resumeDownload(remoteFile, localFile.length());
            } catch (Exception e) {
                client.download(localFile.getName(), remoteFile);
            }
        }

        // Restores a string literal stored in scrambled form.
        private static char[] decodeString(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x10;
            }
            return chars;
        }

        private static String toXorChars(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 107;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 78;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
