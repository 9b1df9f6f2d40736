package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadFileOperation;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.SynchronizerFileFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

public class TradingPartnerFileUploadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

    private static final String[] STRINGS = decodeStrings();

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(STRINGS[36], new PartnerField(STRINGS[26], STRINGS[0], STRINGS[55], STRINGS[39], STRINGS[8], STRINGS[15], STRINGS[38], STRINGS[14], STRINGS[17], STRINGS[27], STRINGS[47], STRINGS[35], STRINGS[56], STRINGS[3], STRINGS[58], STRINGS[57], STRINGS[54], STRINGS[22], STRINGS[6], STRINGS[49], STRINGS[31]), true, false, STRINGS[51]),
            new PropertyDescriptor(STRINGS[11], new FileField(), true, false),
            new PropertyDescriptor(STRINGS[29], new StringField(), false, false),
            new PropertyDescriptor(STRINGS[7], new BooleanField(true), false, false),
            new PropertyDescriptor(STRINGS[16], new BooleanField(false), false, false),
            new PropertyDescriptor(STRINGS[43], new BooleanField(false), true, true),
            new PropertyDescriptor(STRINGS[9], new ChoiceField(false, new String[]{STRINGS[52], STRINGS[13], STRINGS[25], STRINGS[1]}), false, true, STRINGS[46]),
            new PropertyDescriptor(STRINGS[12],  new StringField(), false, true, STRINGS[4]),
            new PropertyDescriptor(STRINGS[60], new IntegerField(80, 1, 65535, 1), false, true, STRINGS[4]),
            new PropertyDescriptor(STRINGS[30], new ChoiceField(new String[]{STRINGS[61], STRINGS[24], STRINGS[32]}), true, true, STRINGS[33]),
            new PropertyDescriptor(STRINGS[45],  new BooleanField(true), false, true, STRINGS[19]),
            new PropertyDescriptor(STRINGS[2],  new IntegerField(0, 0, 999, 1), true, true, STRINGS[5]),
            new PropertyDescriptor(STRINGS[53], STRINGS[20], new IntegerField(60), true, true, STRINGS[48]),
            new PropertyDescriptor(STRINGS[40], new StringField(), false, true, STRINGS[34]),
            new PropertyDescriptor(STRINGS[23], new BooleanField(false), false, true, STRINGS[34]),
            new PropertyDescriptor(STRINGS[37], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR};
    protected static final String DESCRIPTION = STRINGS[59];

    protected String localFile;
    protected String remoteDirectory;
    protected boolean overwriteIfFileExists;
    protected boolean performChecksum;
    protected boolean deleteOnSuccess;
    protected String as2Subject;
    protected boolean as2ChunkEncodingRequired;
    protected String proxyType;
    protected String proxyHost;
    protected int proxyPort;
    protected UploadFileOperation.TransferStrategy transferStrategy;
    protected File target;
    protected volatile boolean interrupted;
    protected volatile UploadFileOperation operation;

    public TradingPartnerFileUploadAction() {
        super(STRINGS[41]);
        overwriteIfFileExists = true;
        transferStrategy = UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT;
    }

    // Builds the obfuscated string table from its two packed segments.
    private static String[] decodeStrings() {
        String[] strings = new String[62];
        int count = decodeInto(strings, 0, "", '\u0005', 75);
        decodeInto(strings, count, "", '\t', 118);
        return strings;
    }

    // Each entry is followed by the length of the next one; returns the number of entries filled so far.
    private static int decodeInto(String[] strings, int count, String packed, int firstLength, int seed) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (seed ^ keyAt(position % 7)));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static int keyAt(int index) {
        switch (index) {
            case 0:
                return 76;
            case 1:
                return 65;
            case 2:
                return 2;
            case 3:
                return 13;
            case 4:
                return 121;
            case 5:
                return 54;
            default:
                return 9;
        }
    }

    @Override
    public String getDescription() {
        return STRINGS[50];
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
        TradingPartner tradingPartner = domain.D(partner);
        if (STRINGS[44].equalsIgnoreCase(tradingPartner.getProtocol()) ||
            STRINGS[18].equalsIgnoreCase(tradingPartner.getProtocol())) {
            SynchronizerFileFactory factory = new SynchronizerFileFactory(domain);
            Account sourceAccount = AccountsFactory.accountFor("", domain);
            Account targetAccount = AccountsFactory.accountFor(tradingPartner.getName(), domain);
            try (com.elrorio.inet.synchronizer.domain.File sourceFile = sourceAccount.fileFor(factory, localFile, StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
                try (com.elrorio.inet.synchronizer.domain.File targetDir = targetAccount.directoryFor(factory, remoteDirectory, StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
                    try (com.elrorio.inet.synchronizer.domain.File target = targetDir.resolveFile(sourceFile.name())) {
                        if (!overwriteIfFileExists && target.exists()) {
                            setFileExistsMessage();
                            return;
                        }
                        long bytesCopied = sourceFile.copyTo(target, 0, new AtomicBoolean(false), com.elrorio.inet.synchronizer.domain.File.CopyProgressListener.NULL);
                        domain.d().post(new ExternalFileUploadEvent(domain.a(), partner, "", 0, Paths.get(localFile).getFileName().toString(), localFile, bytesCopied, false, new HashMap<>()));
                        if (deleteOnSuccess) {
                            try {
                                sourceFile.delete();
                            } catch (Exception e) {
                                logger.log(Level.WARNING, String.format(STRINGS[21], sourceFile.name()));
                            }
                        }
                        setSuccessMessage();
                    }
                }
            }
        } else {
            init();
            try {
                connect();
                assertFileUploadAllowed();
                initOperation();
                runOperation();
                setSuccessMessage();
            } catch (TransferOperationCancelledException ignore) {
                throw new ActionInterruptedException(this);
            } catch (FileExistsException e) {
                setFileExistsMessage();
            } finally {
                cleanup();
            }
        }
    }

    protected void init() throws Exception {
        initClient();
        client.setChecksumVerificationRequired(performChecksum);
        client.setPreserveFileUploadTimestamp(true);

        if (client instanceof AS2FileTransfer) {
            AS2FileTransfer as2Client = (AS2FileTransfer) client;
            as2Client.setSubject(as2Subject);
            as2Client.setChunkEncodingRequired(as2ChunkEncodingRequired);
        }
        if (proxyType != null && !STRINGS[10].equalsIgnoreCase(proxyType) && proxyHost != null) {
            client.setProxyType(proxyType);
            client.setProxyHost(proxyHost, proxyPort);
        }
        target = new File(localFile);
    }

    protected void assertFileUploadAllowed() throws Exception {
        if (!overwriteIfFileExists) {
            String remoteFileName = remoteDirectory + "" + target.getName();
            if (client.exists(remoteFileName)) {
                throw new FileExistsException();
            }
        }
    }

    protected void initOperation() {
        operation = new UploadFileOperation(
            postConnectOperation,
            target,
            (remoteDirectory != null && !remoteDirectory.isEmpty()) ? new RemoteDirectory.PathDirectory(remoteDirectory) : new RemoteDirectory.CurrentDirectory(),
            null,
            transferStrategy,
            retryLimit,
            retryInterval,
            deleteOnSuccess,
            new UploadFileOperation.NullListener());
    }

    protected void runOperation() throws Exception {
        if (interrupted) {
            throw new ActionInterruptedException(this);
        }
        operation.applyTo(client);
    }

    protected void setSuccessMessage() {
        resultMessage = String.format(STRINGS[42], localFile);
    }

    private void setFileExistsMessage() {
        resultMessage = String.format(STRINGS[28], localFile);
    }

}
