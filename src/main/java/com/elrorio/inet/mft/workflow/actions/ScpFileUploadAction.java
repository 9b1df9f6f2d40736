package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.concurrent.Callable;

public class ScpFileUploadAction extends AbstractScpAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String localFile;
    protected String remoteDirectory;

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
                new PropertyDescriptor(decode(unmask("")), new FileField(), true, false),
                new PropertyDescriptor(decode(unmask("")), new StringField(), true, false),
                RETRY_LIMIT_DESCRIPTOR,
                RETRY_INTERVAL_DESCRIPTOR,
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public ScpFileUploadAction() {
        super(STRINGS[0]);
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

    @Override
    protected void execute() throws Exception {
        init();
        uploadFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void uploadFile() throws Exception {
        try {
            File file = new File(localFile);
            File parentFile = file.getParentFile();

            UploadOperation operation = new UploadOperation(client, remoteDirectory, parentFile, file.getName());

            new Attemptable<>(operation, retryInterval, retryLimit + 1).call();

            fireExternalFileUploaded(file);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[1], localFile);
    }

    // First step of string decoding: single-character strings get an extra XOR.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // Second step of string decoding: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class UploadOperation implements Callable<Void> {

        private final Scp client;
        private final String remoteDirectory;
        private final File localDirectory;
        private final String filename;

        public UploadOperation(Scp client, String remoteDirectory, File localDirectory, String filename) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;
            this.localDirectory = localDirectory;
            this.filename = filename;
        }

        @Override
        public Void call() throws Exception {
            try {
                client.connect();
                prepareOperation();
                client.upload(remoteDirectory, filename);
                return null;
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
