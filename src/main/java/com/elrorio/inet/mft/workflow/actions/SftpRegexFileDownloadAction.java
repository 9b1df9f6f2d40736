package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.Wildcard;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.ExpressionType;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

public class SftpRegexFileDownloadAction extends AbstractSftpAction implements FileDownloadListener {
    private static final String[] decodedStrings;
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String localDirectory;
    protected String regularExpression;
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected String remoteDirectory;
    protected String workExpression;
    protected Queue<SftpFile> files;

    static {
        String[] strings = new String[2];
        DESCRIPTION = decode(prepareChars(""));
        strings[0] = decode(prepareChars(""));
        strings[1] = decode(prepareChars(""));
        decodedStrings = strings;
        DESCRIPTORS = new PropertyDescriptor[]{HOSTNAME_DESCRIPTOR,
                PORT_DESCRIPTOR,
                TIMEOUT_DESCRIPTOR,
                USERNAME_DESCRIPTOR,
                PASSWORD_DESCRIPTOR,
                PRIVATE_KEY_FILE_DESCRIPTOR,
                PRIVATE_KEY_FILE_PASSWORD_DESCRIPTOR,
                HOST_KEY_DESCRIPTOR,
                new PropertyDescriptor(decode(prepareChars("")), new StringField(), true, false),
                new PropertyDescriptor(decode(prepareChars("")),
                        new ChoiceField(new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                                ExpressionType.WILDCARD.getName()}, false), false, false),
                new PropertyDescriptor(decode(prepareChars("")), new StringField(), true, false),
                new PropertyDescriptor(decode(prepareChars("")), new DirectoryField(), true, false),
                TRANSFER_MODE_DESCRIPTOR,
                RETRY_LIMIT_DESCRIPTOR,
                RETRY_INTERVAL_DESCRIPTOR,
                THREADS_DESCRIPTOR,
                UPLOAD_BUFFER_SIZE_DESCRIPTOR,
                DOWNLOAD_BUFFER_SIZE_DESCRIPTOR,
                USE_ADAPTIVE_CONNECTION_DESCRIPTOR,
                START_SUBSYSTEM_REPLY_REQUIRED_DESCRIPTOR,
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }

    public SftpRegexFileDownloadAction() {
        super(decodedStrings[0]);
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

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void onFileDownloaded(File file) {
        fireExternalFileDownloaded(file);
    }

    @Override
    protected void execute() throws Exception {
        init();
        downloadFiles();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
        initWorkExpression();
    }

    protected void downloadFiles() throws Exception {
        try {
            client.connect();
            initFileList();
            DownloadOperation download = new DownloadOperation(client,
                    remoteDirectory,
                    new File(localDirectory),
                    transferMode,
                    files,
                    this);
            (new Attemptable(download, retryInterval, retryLimit + 1)).call();
        } finally {
            cleanup();
        }

    }

    protected void setResultMessage() {
        resultMessage = String.format(decodedStrings[1], regularExpression);
    }

    protected void initWorkExpression() {
        workExpression = ExpressionType.WILDCARD.getName().equals(expressionType) ? Wildcard.toRegularExpression(
                regularExpression) : regularExpression;
    }

    protected void initFileList() throws Exception {
        client.setDir(remoteDirectory);
        Enumeration e = client.getDirListing(workExpression);
        files = new LinkedList(Collections.list(e));
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class DownloadOperation implements Callable<Void> {
        private static final String[] decodedStrings = {decode(prepareChars("")), decode(prepareChars("")),
                decode(prepareChars(""))};
        private final Sftp client;
        private final String remoteDirectory;
        private final File localDirectory;
        private final String transferMode;
        private final Queue<SftpFile> files;
        private final FileDownloadListener listener;
        private SftpFile currentFile;

        public DownloadOperation(Sftp client,
                                 String remoteDirectory,
                                 File localDirectory,
                                 String transferMode,
                                 Queue<SftpFile> files,
                                 FileDownloadListener listener) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;
            this.localDirectory = localDirectory;
            this.transferMode = transferMode;
            this.files = files;
            this.listener = listener;
        }

        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                downloadFiles();
            } finally {
                cleanup();
            }
            return null;
        }

        private void connect() throws Exception {
            if (!client.isConnected()) {
                client.connect();
            }
        }

        private void prepareOperation() throws Exception {
            client.setLocalDir(localDirectory);
            client.setDir(remoteDirectory);
            initTransferMode();
        }

        private void downloadFiles() throws Exception {
            boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
            while (!files.isEmpty()) {
                currentFile = files.element();
                downloadCurrentFile();
                files.remove();
                if (fallThrough) {
                    break;
                }
            }
        }

        private void cleanup() {
            client.disconnect();
        }

        private void initTransferMode() {
            boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
            if (decodedStrings[0].equals(transferMode)) {
                client.setAscii();
                if (!fallThrough) {
                    return;
                }
            }

            if (decodedStrings[1].equals(transferMode)) {
                client.setBinary();
                if (!fallThrough) {
                    return;
                }
            }

            if (decodedStrings[2].equals(transferMode)) {
                client.setAuto(true);
            }

        }

        private void downloadCurrentFile() throws Exception {
            String filename = currentFile.getFilename();
            File file = client.download(filename, filename);
            listener.onFileDownloaded(file);
        }

        private static char[] prepareChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x7d;
            }
            return chars;
        }

        // Reverses the XOR masking applied to string constants.
        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 108;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
