package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.managedtransfer.TradingPartnerTransfer;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.Callable;

public class TradingPartnerFileUploadAction extends AbstractTradingPartnerAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String localFile;
    protected String remoteDirectory;
    protected boolean overwriteIfFileExists = true;
    protected boolean performChecksum;
    protected File target;
    private static final String[] strings;
    
    static {
        String[] values = new String[3];
        DESCRIPTION = decipher(toCipherChars(""));
        values[0] = decipher(toCipherChars(""));
        values[1] = decipher(toCipherChars(""));
        values[2] = decipher(toCipherChars(""));
        strings = values;
        DESCRIPTORS = new PropertyDescriptor[] {
                PARTNER_DESCRIPTOR,
                new PropertyDescriptor(decipher(toCipherChars("")), new FileField(), true, false),
                new PropertyDescriptor(decipher(toCipherChars("")), new StringField(), true, false),
                new PropertyDescriptor(decipher(toCipherChars("")), new BooleanField(true), false, false),
                PASSIVE_MODE_DESCRIPTOR, TRANSFER_MODE_DESCRIPTOR,
                new PropertyDescriptor(decipher(toCipherChars("")), new BooleanField(false), false, false),
                RETRY_LIMIT_DESCRIPTOR, RETRY_INTERVAL_DESCRIPTOR, DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
            };
    }

    public TradingPartnerFileUploadAction() {
        super(strings[2]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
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

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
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

            UploadOperation upload = new UploadOperation(client, target, remoteDirectory, passive, transferMode, performChecksum);
            new Attemptable<Void>(upload, retryInterval, retryLimit + 1).call();

            fireExternalFileUploaded(target);
            resultMessage = String.format(strings[1], localFile);
        }
        catch (FileExistsException e) {
            resultMessage = String.format(strings[0], localFile);
        } finally {
            cleanup();
        }
    }

    protected void assertFileUploadAllowed() throws Exception {
        if (!overwriteIfFileExists && fileExists()) {
            throw new FileExistsException();
        }
    }

    protected boolean fileExists() throws Exception {
        String filename = target.getName();
        client.setDir(remoteDirectory);
        Enumeration dirListing = client.getDirListing();
        while (dirListing.hasMoreElements()) {
            if (filename.equals(((FileTransferRemoteFile) dirListing.nextElement()).getFilename())) {
                return true;
            }
        }
        return false;
    }

    private static char[] toCipherChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // Restores a string constant masked with a repeating five-value XOR key.
    private static String decipher(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public static class UploadOperation implements Callable<Void> {

        private final TradingPartnerTransfer client;
        private final File localFile;
        private final String remoteDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;

        private int attempt;
        private static final String[] modes = {decipherMode(toModeChars("")), decipherMode(toModeChars(""))};

        private UploadOperation(TradingPartnerTransfer client, File localFile, String remoteDirectory, boolean passive, String transferMode, boolean performChecksum) {
            this.client = client;
            this.localFile = localFile;
            this.remoteDirectory = remoteDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                uploadFile();
                checkIntegrity();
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
            client.setDir(remoteDirectory);
            client.setPassive(passive);
            initTransferMode();
        }

        private void uploadFile() throws Exception {
            if (shouldResume()) {
                tryResume();
                return;
            }

            client.upload(localFile);
        }

        private void checkIntegrity() throws Exception {
            if (performChecksum) {
                client.checksum(localFile, localFile.getName());
            }
        }

        private void cleanup() {
            client.disconnect();
            attempt++;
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

        private boolean shouldResume() {
            return attempt > 0;
        }

        private void tryResume() throws Exception {
            try {
                long filesize = client.getFilesize(localFile.getName());
                client.resumeUpload(localFile, filesize);
            } catch (Exception e) {
                client.upload(localFile);
            }
        }

        private static char[] toModeChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x56;
            }
            return chars;
        }

        // Restores a string constant masked with a repeating five-value XOR key.
        private static String decipherMode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    protected static class FileExistsException extends Exception {

    }
}
