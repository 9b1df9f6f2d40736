package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadFileOperation;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.RemoteFileAdapterFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Clock2;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.DataSize;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.logging.Level;

public class TradingPartnerFileUploadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String localFile;
    protected String remoteDirectory;
    protected String remoteFile;
    protected boolean overwriteIfFileExists = true;
    protected boolean performChecksum;
    protected boolean deleteOnSuccess;
    protected int writingBufferSize = (int) DataSize.ofKiloBytes(32L).toBytes();
    protected String as2Subject;
    protected boolean as2ChunkEncodingRequired;

    protected String proxyType;
    protected String proxyHost;
    protected int proxyPort;

    protected UploadFileOperation.TransferStrategy transferStrategy = UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT;

    protected volatile boolean interrupted;
    protected volatile UploadFileOperation operation;

    public TradingPartnerFileUploadAction() {
        super(stringTable[22]);
    }

    @Override
    public String getGroup() {
        return stringTable[0];
    }

    @Override
    public String getDescription() {
        return stringTable[34];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public void setDeleteOnSuccess(boolean deleteOnSuccess) {
        this.deleteOnSuccess = deleteOnSuccess;
    }

    public void setAs2Subject(String as2Subject) {
        this.as2Subject = as2Subject;
    }

    public void setAs2ChunkEncodingRequired(boolean as2ChunkEncodingRequired) {
        this.as2ChunkEncodingRequired = as2ChunkEncodingRequired;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setWritingBufferSize(int bufferSize) {
        Parameters.assertGreater(bufferSize, 0L, stringTable[41]);
        writingBufferSize = (int) DataSize.ofKiloBytes(bufferSize).toBytes();
    }

    @Override
    public void interrupt() {
        interrupted = true;
        UploadFileOperation operation = this.operation;
        if (operation != null) {
            operation.cancel();
        }
    }

    @Override
    public void reset() {
        interrupted = false;
        transferStrategy = UploadFileOperation.TransferStrategy.ALWAYS_RESUME;
    }

    @Override
    public int plannedTransfers() {
        return 1;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner partner = domain.A(this.partner);
        TradingPartner.Protocol protocol = partner.getProtocol();

        if (protocol == TradingPartner.Protocol.AGENT || protocol == TradingPartner.Protocol.LOCAL_DIRECTORY) {
            RemoteFileAdapterFactory adapter = new RemoteFileAdapterFactory(domain);
            Account account = AccountsFactory.accountFor("", domain);
            Account account1 = AccountsFactory.accountFor(partner.getName(), domain);

            try (File file = account.fileFor(adapter, localFile, TextUtil.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {

                if (TextUtil.isNotBlank(remoteFile)) {
                    try (File file1 = account1.fileFor(adapter, remoteFile, TextUtil.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
                        upload(file, file1);
                    }
                } else {
                    try (File file1 = account1.directoryFor(adapter, remoteDirectory,
                            TextUtil.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
                        try (File file2 = file1.relativeResolveFile(file.name())) {
                            upload(file, file2);
                        }
                    }
                }
            }
        } else {
            initClient();
            client.setChecksumVerificationRequired(performChecksum);
            client.setPreserveFileUploadTimestamp(true);
            client.setBlockTransferSize(writingBufferSize);

            adjustMainframePostConnectOperation();

            if (client instanceof AS2FileTransfer) {
                AS2FileTransfer client = (AS2FileTransfer) this.client;

                client.setSubject(as2Subject);
                client.setChunkEncodingRequired(as2ChunkEncodingRequired);
            }

            if (proxyType != null && !stringTable[24].equalsIgnoreCase(proxyType) && proxyHost != null) {
                this.client.setProxyType(proxyType);
                this.client.setProxyHost(proxyHost, proxyPort);
            }

            java.io.File file = new java.io.File(localFile);

            try {
                connect();
                assertFileUploadAllowed(file);
                initOperation(file);
                runOperation();

                resultMessage = String.format(stringTable[43], localFile);
            } catch (TransferOperationCancelledException e) {
                throw new ActionInterruptedException(this);
            } catch (FileExistsException e) {
                resultMessage = String.format(stringTable[42], localFile);
            } finally {
                cleanup();
            }
        }
    }

    private void adjustMainframePostConnectOperation() {
        if (TextUtil.isNotBlank(remoteFile) && TextUtil.isNotBlank(remoteDirectory)) {
            postConnectOperation = new FileTransferOperation.ComponentOperation(postConnectOperation,
                    new MainframePostConnectOperation(remoteDirectory));
        }
    }

    private void upload(File file, File file1) throws IOException {
        if (!overwriteIfFileExists && file1.exists()) {
            resultMessage = String.format(stringTable[3], localFile);
            return;
        }
        long startTime = Clock2.currentTime();
        long fileSize = file.copyToExt(file1, writingBufferSize, writingBufferSize);

        domain.d().post(new ExternalFileUploadEvent(domain.a(), partner, "", 0, Paths.get(localFile).getFileName().toString(), localFile, fileSize, Clock2.elapsedSince(startTime), false, new HashMap<>()));

        if (deleteOnSuccess) {
            try {
                file.delete();
            } catch (Exception ignored) {
                logger.log(Level.WARNING,
                        CharTranslator.normalizeWhitespace(String.format(stringTable[44], file.name())));
            }
        }
        resultMessage = String.format(stringTable[33], localFile);
    }

    protected void assertFileUploadAllowed(java.io.File file) throws Exception {
        if (!overwriteIfFileExists // Check that file does not exist only if overwrite is disabled
                && client.exists(remoteDirectory + "" + file.getName())) {
            throw new FileExistsException();
        }
    }

    protected void initOperation(java.io.File file) {
        operation = TextUtil.isNotBlank(remoteFile) ? new UploadFileOperation(postConnectOperation, file, remoteFile, new RemoteDirectory.CurrentDirectory(), transferStrategy, false, retryLimit, retryInterval, false, new UploadFileOperation.NullListener()) : new UploadFileOperation(postConnectOperation, file, remoteDirectory != null && !remoteDirectory.isEmpty() ? new RemoteDirectory.PathDirectory(remoteDirectory) : new RemoteDirectory.CurrentDirectory(),
                null, transferStrategy, retryLimit, retryInterval, deleteOnSuccess, new UploadFileOperation.NullListener());
    }

    protected void runOperation() throws Exception {
        if (interrupted) {
            throw new ActionInterruptedException(this);
        }
        operation.applyTo(client);
    }

    private class MainframePostConnectOperation implements FileTransferOperation {

        private final String remoteDirectory;

        public MainframePostConnectOperation(String remoteDirectory) {
            Parameters.assertNotNull(remoteDirectory);
            this.remoteDirectory = remoteDirectory;
        }

        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            if (transfer instanceof SftpFileTransfer) {
                SftpFileTransfer transfer1 = (SftpFileTransfer) transfer;
                try {
                    transfer1.realPath(remoteDirectory);
                    transfer1.stat(remoteDirectory);
                } catch (FileTransferException e) {
                }
            }
            return this;
        }
    }

    private static final String[] stringTable;

    static {
        // The string table is stored in two encoded parts, each decoded with its own rotation key
        String[] table = new String[49];
        int tableIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000f';
        int currentPos = -1;
        int rotation = 13;
        boolean secondPart = false;
        while (true) {
            currentPos++;
            String chunk = encoded.substring(currentPos, currentPos + chunkLength);
            char[] chars = chunk.toCharArray();
            int rotIndex = 0;
            do {
                int rot;
                switch (rotIndex % 7) {
                    case 0:
                        rot = 92;
                        break;
                    case 1:
                        rot = 81;
                        break;
                    case 2:
                        rot = 1;
                        break;
                    case 3:
                        rot = 115;
                        break;
                    case 4:
                        rot = 10;
                        break;
                    case 5:
                        rot = 56;
                        break;
                    default:
                        rot = 14;
                        break;
                }

                chars[rotIndex] = (char) (chars[rotIndex] ^ (rotation ^ rot));
                rotIndex++;
            } while (rotIndex < chars.length);

            table[tableIndex++] = new String(chars).intern();
            if ((currentPos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(currentPos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0002';
            currentPos = -1;
            rotation = 32;
        }
        stringTable = table;

        DESCRIPTION = stringTable[5];

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(stringTable[46], new PartnerField(TradingPartner.Protocol.AFTP,
                        TradingPartner.Protocol.AGENT, TradingPartner.Protocol.AMAZON_S3,
                        TradingPartner.Protocol.AS2, TradingPartner.Protocol.DROPBOX,
                        TradingPartner.Protocol.BOX, TradingPartner.Protocol.FTP,
                        TradingPartner.Protocol.FTPS_EXPLICIT,
                        TradingPartner.Protocol.FTPS_IMPLICIT,
                        TradingPartner.Protocol.GOOGLE_CLOUD_STORAGE,
                        TradingPartner.Protocol.GOOGLE_DRIVE,
                        TradingPartner.Protocol.LOCAL_DIRECTORY,
                        TradingPartner.Protocol.IBM_CLOUD,
                        TradingPartner.Protocol.MICROSOFT_AZURE_FILE_STORAGE,
                        TradingPartner.Protocol.MICROSOFT_AZURE_BLOB_STORAGE,
                        TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE,
                        TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE_2,
                        TradingPartner.Protocol.MICROSOFT_ONEDRIVE,
                        TradingPartner.Protocol.REST, TradingPartner.Protocol.S3_COMPATIBLE,
                        TradingPartner.Protocol.SFTP, TradingPartner.Protocol.SMB,
                        TradingPartner.Protocol.TFTP, TradingPartner.Protocol.WEBDAV), true, false, stringTable[29]),
                new PropertyDescriptor(stringTable[17], new FileField(), true, false, stringTable[35]),
                new PropertyDescriptor(stringTable[14], new StringField(), false, false, stringTable[6]),
                new PropertyDescriptor(stringTable[30], new StringField(), false, false, stringTable[6]),
                new PropertyDescriptor(stringTable[39], new BooleanField(true), false, false, stringTable[6]),
                new PropertyDescriptor(stringTable[2], new BooleanField(false), false, false, stringTable[6]),
                new PropertyDescriptor(stringTable[25], new BooleanField(false), true, true, stringTable[6]),
                new PropertyDescriptor(stringTable[18], new ChoiceField(false, new String[]{stringTable[13], stringTable[19], stringTable[48], stringTable[8]}), false, true, stringTable[20]),
                new PropertyDescriptor(stringTable[15], new StringField(), false, true, stringTable[36]),
                new PropertyDescriptor(stringTable[28], new IntegerField(80, 1, 65535, 1), false, true, stringTable[36]),
                new PropertyDescriptor(stringTable[31], stringTable[47], new IntegerField(32, 1, 1024, 1), false, true, stringTable[23]),
                new PropertyDescriptor(stringTable[11], new ChoiceField(new String[]{stringTable[1], stringTable[32], stringTable[37]}), true, true, stringTable[23]),
                new PropertyDescriptor(stringTable[12], new BooleanField(true), false, true, stringTable[23]),
                new PropertyDescriptor(stringTable[27], new StringField(), false, true, stringTable[21]),
                new PropertyDescriptor(stringTable[45], new BooleanField(false), false, true, stringTable[10]),
                new PropertyDescriptor(stringTable[7], new IntegerField(0, 0, 999, 1), true, true, stringTable[26]),
                new PropertyDescriptor(stringTable[40], stringTable[16], new IntegerField(60, 1, Integer.MAX_VALUE, 10), true, true, stringTable[38]),
                new PropertyDescriptor(stringTable[4], new FileField(), false, true, stringTable[9]),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }
}
