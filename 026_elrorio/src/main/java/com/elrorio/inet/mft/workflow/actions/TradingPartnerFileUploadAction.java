package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadFileOperation;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Timing;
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

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String localFile;
    protected String remoteDirectory;
    protected boolean overwriteIfFileExists = true;
    protected boolean performChecksum;
    protected boolean deleteOnSuccess;
    protected String as2Subject;
    protected boolean as2ChunkEncodingRequired;
    protected String proxyType;
    protected String proxyHost;
    protected int proxyPort;
    protected UploadFileOperation.TransferStrategy transferStrategy = UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT;

    protected File target;

    protected volatile boolean interrupted;
    protected volatile UploadFileOperation operation;

    private static final String[] strings;

    static {
        // decode the string table: two blocks of length-prefixed segments, each XOR-masked with its own key
        String[] decoded = new String[65];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0004';
        int key = 59;
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\r';
            key = 124;
            position = -1;
            lastBlock = true;
        }
        strings = decoded;

        DESCRIPTION = strings[18];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[17], new PartnerField(strings[6], strings[39], strings[42], strings[11], strings[8], strings[58], strings[53], strings[48], strings[63], strings[37], strings[51], strings[29], strings[19], strings[43], strings[12], strings[1], strings[45], strings[13], strings[60], strings[24], strings[20], strings[40], strings[22], strings[21]), true, false, strings[2]),
                new PropertyDescriptor(strings[36], new FileField(), true, false),
                new PropertyDescriptor(strings[64], new StringField(), false, false),
                new PropertyDescriptor(strings[54], new BooleanField(true), false, false),
                new PropertyDescriptor(strings[62], new BooleanField(false), false, false),
                new PropertyDescriptor(strings[46], new BooleanField(false), true, true),
                new PropertyDescriptor(strings[59], new ChoiceField(false, new String[]{strings[3], strings[0], strings[35], strings[34]}), false, true, strings[14]),
                new PropertyDescriptor(strings[9], new StringField(), false, true, strings[15]),
                new PropertyDescriptor(strings[23], new IntegerField(80, 1, 0xFFFF, 1), false, true, strings[15]),
                new PropertyDescriptor(strings[4], new ChoiceField(new String[]{strings[7], strings[55], strings[49]}), true, true, strings[28]),
                new PropertyDescriptor(strings[44], new BooleanField(true), false, true, strings[41]),
                new PropertyDescriptor(strings[25], new IntegerField(0, 0, 999, 1), true, true, strings[26]),
                new PropertyDescriptor(strings[52], strings[61], new IntegerField(60, 1, 2147483647, 10), true, true, strings[30]),
                new PropertyDescriptor(strings[5], new StringField(), false, true, strings[31]),
                new PropertyDescriptor(strings[32], new BooleanField(false), false, true, strings[31]),
                new PropertyDescriptor(strings[16], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public TradingPartnerFileUploadAction() {
        super(strings[47]);
    }

    @Override
    public String getDescription() {
        return strings[57];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }


    public void setLocalFile(final String localFile) {
        this.localFile = localFile;
    }

    public void setRemoteDirectory(final String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setOverwriteIfFileExists(final boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    public void setPerformChecksum(final boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public void setDeleteOnSuccess(final boolean deleteOnSuccess) {
        this.deleteOnSuccess = deleteOnSuccess;
    }

    public void setAs2Subject(final String as2Subject) {
        this.as2Subject = as2Subject;
    }

    public void setAs2ChunkEncodingRequired(final boolean as2ChunkEncodingRequired) {
        this.as2ChunkEncodingRequired = as2ChunkEncodingRequired;
    }

    public void setProxyType(final String proxyType) {
        this.proxyType = proxyType;
    }

    public void setProxyHost(final String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(final int proxyPort) {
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
        TradingPartner partner = domain.E(this.partner);
        if (strings[27].equalsIgnoreCase(partner.getProtocol()) || strings[10].equalsIgnoreCase(partner.getProtocol())) {
            DomainAdapter domainAdapter = new DomainAdapter(domain);
            Account localAccount = AccountsFactory.accountFor("", domain);
            Account remoteAccount = AccountsFactory.accountFor(partner.getName(), domain);
            try (com.elrorio.inet.synchronizer.domain.File localFile = localAccount.fileFor(domainAdapter, this.localFile, StringUtils.isEmpty(debugFile) ? Paths.get(debugFile) : null);
                 com.elrorio.inet.synchronizer.domain.File remoteDirectory = remoteAccount.directoryFor(domainAdapter, this.remoteDirectory, StringUtils.isEmpty(debugFile) ? Paths.get(debugFile) : null);
                 com.elrorio.inet.synchronizer.domain.File remoteFile = remoteDirectory.resolveFile(localFile.name())) {
                if (overwriteIfFileExists || !remoteFile.exists()) {
                    long start = Timing.currentTimeMillis();
                    long totalBytesTxd = localFile.copyTo(remoteFile, 0, new AtomicBoolean(), com.elrorio.inet.synchronizer.domain.File.CopyProgressListener.NULL);
                    domain.d().post(new ExternalFileUploadEvent(domain.a(), this.partner, "", 0, Paths.get(this.localFile).getFileName().toString(), this.localFile, totalBytesTxd, Timing.elapsedSince(start), false, new HashMap<>()));

                    if (deleteOnSuccess) {
                        try {
                            localFile.delete();
                        } catch (Exception e) {
                            logger.log(Level.WARNING, String.format(strings[50], localFile.name()));
                        }
                    }
                    setSuccessMessage();
                } else {
                    setFileExistsMessage();
                }
            }
            return;
        }

        init();
        try {
            connect();
            assertFileUploadAllowed();
            initOperation();
            runOperation();
            setSuccessMessage();
        } catch (TransferOperationCancelledException e) {
            throw new ActionInterruptedException(this);
        } catch (FileExistsException e) {
            setFileExistsMessage();
        } finally {
            cleanup();
        }
    }

    protected void init() throws Exception {
        initClient();
        client.setChecksumVerificationRequired(performChecksum);
        client.setPreserveFileUploadTimestamp(true);
        if (client instanceof AS2FileTransfer) {
            AS2FileTransfer as2Client = (AS2FileTransfer) this.client;
            as2Client.setSubject(as2Subject);
            as2Client.setChunkEncodingRequired(as2ChunkEncodingRequired);
        }
        if (proxyType != null && !strings[38].equalsIgnoreCase(proxyType)) {
            if (proxyHost != null) {
                client.setProxyType(proxyType);
                client.setProxyHost(proxyHost, proxyPort);
            }
        }

        target = new File(localFile);
    }

    protected void assertFileUploadAllowed() throws Exception {
        if (!overwriteIfFileExists && client.exists(this.remoteDirectory + "" + target.getName())) {
            throw new FileExistsException();
        }
    }

    protected void initOperation() {
        RemoteDirectory target = remoteDirectory == null || remoteDirectory.isEmpty() ? new RemoteDirectory.CurrentDirectory()
                : new RemoteDirectory.PathDirectory(remoteDirectory);

        operation = new UploadFileOperation(postConnectOperation, this.target, target, null, transferStrategy, retryLimit, retryInterval, deleteOnSuccess, new UploadFileOperation.NullListener());
    }

    protected void runOperation() throws Exception {
        if (interrupted) {
            throw new ActionInterruptedException(this);
        }
        operation.applyTo(client);
    }

    protected void setSuccessMessage() {
        resultMessage = String.format(strings[33], localFile);
    }

    private void setFileExistsMessage() {
        resultMessage = String.format(strings[56], localFile);
    }
}
