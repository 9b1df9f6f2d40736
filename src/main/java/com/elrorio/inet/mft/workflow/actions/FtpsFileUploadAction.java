package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.Callable;

public class FtpsFileUploadAction extends AbstractFtpsAction {

    protected static final String DESCRIPTION = decodeXor(toXorChars(""));
    private static final String[] stringTable = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,
            CERTIFICATE_FILE_DESCRIPTOR,
            CERTIFICATE_FILE_PASSWORD_DESCRIPTOR,
            HOST_CERTIFICATE_DESCRIPTOR,
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR,
            CONNECTION_TYPE_DESCRIPTOR,
            new PropertyDescriptor(decodeXor(toXorChars("")), new FileField(), true, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(true), false, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    protected String localFile;
    protected String remoteDirectory;
    protected boolean performChecksum;
    protected boolean overwriteIfFileExists = true;
    protected File target;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public FtpsFileUploadAction() {
        super(stringTable[0]);
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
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
            connect();
            assertFileUploadAllowed();
            UploadOperation operation = new UploadOperation(client, postLoginCommand, target,
                    remoteDirectory, passive, transferMode, performChecksum);
            new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();
            fireExternalFileUploaded(target);
            resultMessage = String.format(stringTable[1], localFile);
        } catch (FileExistsException fileExistsException) {
            resultMessage = String.format(stringTable[2], localFile);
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
        final boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
        String filename = target.getName();
        client.setDir(remoteDirectory);
        Enumeration fileListing = client.getDirListing();
        while (fileListing.hasMoreElements()) {
            FtpFile ftpFile = (FtpFile) fileListing.nextElement();
            if (filename.equals(ftpFile.getFilename())) {
                return true;
            }
            if (fallThrough) {
                break;
            }
        }
        return false;
    }

    protected static class FileExistsException extends Exception {
    }

    public static class UploadOperation implements Callable<Void> {

        private final Ftps client;
        private final String postLoginCommand;
        private final File localFile;
        private final String remoteDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;

        private int attempt;

        private static final String[] stringTable = {
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars(""))
        };

        private UploadOperation(Ftps client, String postLoginCommand, File localFile, String remoteDirectory,
                boolean passive, String transferMode, boolean performChecksum) {
            this.client = client;
            this.postLoginCommand = postLoginCommand;
            this.localFile = localFile;
            this.remoteDirectory = remoteDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        @Override
        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                uploadFile();
                checkIntegrity();
                return null;
            } finally {
                cleanup();
            }
        }

        private void connect() throws Exception {
            if (!client.isConnected()) {
                client.connect();
                issuePostLoginCommand();
            }
        }

        private void issuePostLoginCommand() throws Exception {
            if (StringTools.isValidString(postLoginCommand)) {
                client.issueCommand(postLoginCommand);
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
                if (!AbstractRemoteAction.fallThroughFlag) {
                    return;
                }
            }
            client.upload(localFile);
        }

        private void checkIntegrity() throws Exception {
            if (performChecksum && client.isFeatureSupported(stringTable[0])) {
                client.checksum(localFile, localFile.getName());
            }
        }

        private void cleanup() {
            client.disconnect();
            attempt++;
        }

        private void initTransferMode() throws Exception {
            final boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
            if (stringTable[2].equals(transferMode)) {
                client.setBinary();
                if (!fallThrough) {
                    return;
                }
            }
            if (stringTable[1].equals(transferMode)) {
                client.setAscii();
                if (!fallThrough) {
                    return;
                }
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

        private static char[] xorChars(String encoded) {
            char[] charArray = encoded.toCharArray();
            if (charArray.length < 2) {
                int xorKey = 14;
                char literal = charArray[0];
                xorKey ^= literal;
                charArray[0] = (char) xorKey;
            }
            return charArray;
        }

        // Decodes an XOR-obfuscated string literal with a five-character repeating key.
        private static String decodeString(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 79;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    private static char[] toXorChars(String plain) {
        char[] charArray = plain.toCharArray();
        if (charArray.length < 2) {
            int xorKey = 34;
            char literal = charArray[0];
            xorKey ^= literal;
            charArray[0] = (char) xorKey;
        }
        return charArray;
    }

    // Decodes an XOR-obfuscated string literal with a five-character repeating key.
    private static String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 68;
                    break;
                case 1:
                    xorKey = 100;
                    break;
                case 2:
                    xorKey = 18;
                    break;
                case 3:
                    xorKey = 56;
                    break;
                default:
                    xorKey = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }
}
