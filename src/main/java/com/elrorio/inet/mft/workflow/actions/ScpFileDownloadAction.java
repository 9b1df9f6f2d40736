package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.util.concurrent.Callable;

public class ScpFileDownloadAction extends AbstractScpAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteFile;
    protected String localDirectory;
    protected File file;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        DESCRIPTION = decode(unmask(""));
        strings[0] = decode(unmask(""));
        strings[1] = decode(unmask(""));
        STRINGS = strings;
        DESCRIPTORS = new PropertyDescriptor[]{
                HOSTNAME_DESCRIPTOR,
                PORT_DESCRIPTOR,
                TIMEOUT_DESCRIPTOR,
                USERNAME_DESCRIPTOR,
                PASSWORD_DESCRIPTOR,
                PRIVATE_KEY_FILE_DESCRIPTOR,
                PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR,
                HOST_KEY_DESCRIPTOR,
                new PropertyDescriptor(decode(unmask("")), new DirectoryField(), true, false),
                new PropertyDescriptor(decode(unmask("")), new StringField(), true, false),
                RETRY_LIMIT_DESCRIPTOR,
                RETRY_INTERVAL_DESCRIPTOR,
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public ScpFileDownloadAction() {
        super(STRINGS[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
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
            String remoteDirectory = getRemoteDirectory();
            String remoteFileName = getRemoteFileName();
            DownloadOperation operation = new DownloadOperation(client, remoteDirectory, remoteFileName,
                    new File(localDirectory));

            file = new Attemptable<>(operation, retryInterval, retryLimit + 1).call();

            fireExternalFileDownloaded(file);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[1], file.getAbsolutePath());
    }

    protected String getRemoteDirectory() {
        return remoteFile.indexOf("") != -1 ? remoteFile.substring(0, remoteFile.lastIndexOf("")) : "";
    }

    protected String getRemoteFileName() {
        return remoteFile.indexOf("") != -1 ? remoteFile.substring(remoteFile.lastIndexOf("")) : remoteFile;
    }

    // First step of string decoding: single-character strings get an extra XOR.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // Second step of string decoding: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class DownloadOperation implements Callable<File> {

        private final Scp client;
        private final String remoteDirectory;
        private final String remoteFilename;
        private final File localDirectory;

        public DownloadOperation(Scp client, String remoteDirectory, String remoteFilename, File localDirectory) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;
            this.remoteFilename = remoteFilename;
            this.localDirectory = localDirectory;
        }

        @Override
        public File call() throws Exception {
            try {
                client.connect();
                prepareOperation();
                return client.download(remoteDirectory, remoteFilename);
            } finally {
                cleanup();
            }
        }

        private void prepareOperation() {
            client.setLocalDir(localDirectory);
        }

        private void cleanup() {
            client.disconnect();
        }
    }
}
