package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.managedtransfer.TradingPartnerTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.Regex;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

public class TradingPartnerRegexFileDownloadAction extends AbstractTradingPartnerAction implements FileDownloadListener {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String remoteDirectory;
    protected String regularExpression;
    protected String expressionType;
    protected String localDirectory;
    protected boolean performChecksum;
    protected Regex matcher;
    protected Queue<FileTransferRemoteFile> files;
    private static final String[] strings;

    static {
        String[] values = new String[2];
        DESCRIPTION = decipher(toCipherChars(""));
        values[0] = decipher(toCipherChars(""));
        values[1] = decipher(toCipherChars(""));
        strings = values;
        DESCRIPTORS = new PropertyDescriptor[] {
                PARTNER_DESCRIPTOR,
                new PropertyDescriptor(decipher(toCipherChars("")), new StringField(), true, false),
                new PropertyDescriptor(decipher(toCipherChars("")), new StringField(), true, false),
                new PropertyDescriptor(decipher(toCipherChars("")), new ChoiceField(new String[] {
                        ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()
                }, false), false, false),
                new PropertyDescriptor(decipher(toCipherChars("")), new DirectoryField(), true, false),
                PASSIVE_MODE_DESCRIPTOR, TRANSFER_MODE_DESCRIPTOR,
                new PropertyDescriptor(decipher(toCipherChars("")), new BooleanField(false), false, false),
                RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, THREADS_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
            };
    }

    public TradingPartnerRegexFileDownloadAction() {
        super(strings[1]);
        expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setRegularExpression(String regularExpression) {
        Assert.notNull(regularExpression);
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    public void setLocalDirectory(String localDirectory) {
        Assert.notNull(localDirectory);
        this.localDirectory = localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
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
        initMatcher();
    }

    protected void downloadFiles() throws Exception {
        try {
            client.connect();
            initFileList();
            DownloadOperation download = new DownloadOperation(client, remoteDirectory, new File(localDirectory), passive, transferMode, performChecksum, files, this);
            new Attemptable<Void>(download, retryInterval, retryLimit + 1).call();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], regularExpression);
    }

    protected void initMatcher() throws Exception {
        matcher = ExpressionType.WILDCARD.getName().equals(expressionType) ? ExpressionType.WILDCARD.createMatcher(regularExpression) : ExpressionType.JAVA_REGULAR_EXPRESSION.createMatcher(regularExpression);
    }

    protected void initFileList() throws Exception {
        files = new LinkedList<FileTransferRemoteFile>();

        Enumeration dirListing = client.getDirListing();
        while (dirListing.hasMoreElements()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) dirListing.nextElement();
            if (matcher.matches(file.getFilename()) && !file.isDirectory()) {
                files.offer(file);
            }
        }
    }

    private static char[] toCipherChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // Restores a string constant masked with a repeating five-value XOR key.
    private static String decipher(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public static class DownloadOperation implements Callable<Void> {

        private final TradingPartnerTransfer client;

        private final String remoteDirectory;
        private final File localDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;
        private final Queue<FileTransferRemoteFile> files;
        private final FileDownloadListener listener;

        private FileTransferRemoteFile currentFile;
        private File localFile;
        private static final String[] modes = {decipherMode(toModeChars("")), decipherMode(toModeChars(""))};

        public DownloadOperation(TradingPartnerTransfer client, String remoteDirectory, File localDirectory, boolean passive, String transferMode, boolean performChecksum, Queue<FileTransferRemoteFile> files, FileDownloadListener listener) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;
            this.localDirectory = localDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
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
            client.setPassive(passive);
            initTransferMode();
        }

        private void initTransferMode() throws Exception {
            if (modes[0].equals(transferMode)) {
                client.setBinary();
                return;
            }
            if (modes[1].equals(transferMode)) {
                client.setAscii();
                return;
            }
            client.setAuto(true);
        }

        private void downloadFiles() throws Exception {
            while (!files.isEmpty()) {
                currentFile = files.peek();
                downloadCurrentFile();
                checkIntegrity();

                files.remove();
                listener.onFileDownloaded(localFile);
            }
        }

        private void cleanup() {
            client.disconnect();
        }

        private void downloadCurrentFile() throws Exception {
            String filename = currentFile.getFilename();
            assertWithinLocalDirectory(filename);
            localFile = client.download(filename, filename);
        }

        private void assertWithinLocalDirectory(String filename) throws IOException {
            File base = localDirectory.getAbsoluteFile().getCanonicalFile();
            File file = new File(base, filename).getCanonicalFile();
            if (file.equals(base) || !file.toPath().startsWith(base.toPath())) {
                throw new IOException("Invalid file name: " + filename);
            }
        }

        private void checkIntegrity() throws Exception {
            if (performChecksum) {
                client.checksum(localFile, currentFile.getFilename());
            }
        }

        private static char[] toModeChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x6e;
            }
            return chars;
        }

        // Restores a string constant masked with a repeating five-value XOR key.
        private static String decipherMode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 122;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
