package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadFileOperation;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

public class TradingPartnerFileDownloadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] STRINGS;

    static {
        // Decodes the length-prefixed, XOR-masked string table from two encoded sources.
        String[] decoded = new String[46];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 75;
        boolean secondSource = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 49;
            secondSource = true;
        }
        STRINGS = decoded;

        String[] v0 = STRINGS;
        DESCRIPTION = v0[0x20];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[12];
        descriptors[0] = new PropertyDescriptor(v0[26], new PartnerField(v0[1], v0[15], v0[44], v0[2], v0[33], v0[39], v0[31], v0[40], v0[29], v0[30], v0[13], v0[8], v0[37], v0[23], v0[20], v0[38], v0[41], v0[25], v0[0], v0[18], v0[17], v0[36]), true, false, v0[24]);
        descriptors[1] = new PropertyDescriptor(v0[43], new StringField(), true, false);
        descriptors[2] = new PropertyDescriptor(v0[4], new FileField(), true, false);
        descriptors[3] = new PropertyDescriptor(v0[42], new BooleanField(false), false, false);
        descriptors[4] = new PropertyDescriptor(v0[28], new ChoiceField(new String[]{v0[14], v0[6], v0[0x1B]}), true, true, v0[16]);
        descriptors[5] = new PropertyDescriptor(v0[34], new BooleanField(true), false, true, v0[5]);
        descriptors[6] = new PropertyDescriptor(v0[21], new IntegerField(0, 0, 0x3E7, 1), true, true, v0[45]);
        descriptors[7] = new PropertyDescriptor(v0[11], v0[12], new IntegerField(60), true, true, v0[22]);
        descriptors[8] = new PropertyDescriptor(v0[9], new FileField(), false, true);
        descriptors[9] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[10] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[11] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }

    protected String remoteFile;
    protected String localFile;
    protected boolean performChecksum;
    protected DownloadFileOperation.TransferStrategy transferStrategy = DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT;
    protected volatile boolean interrupted;
    protected volatile DownloadFileOperation operation;

    public TradingPartnerFileDownloadAction() {
        super(STRINGS[19]);
    }

    @Override
    public String getDescription() {
        return STRINGS[3];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteFile(String remoteFile) {
        Assert.notNull(remoteFile);
        this.remoteFile = remoteFile;
    }

    public void setLocalFile(String localFile) {
        Assert.notNull(localFile);
        this.localFile = localFile;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DownloadFileOperation operation = this.operation;
        if(operation != null) {
            operation.cancel();
        }
    }

    @Override
    public void reset() {
        interrupted = false;
        transferStrategy = DownloadFileOperation.TransferStrategy.ALWAYS_RESUME;
    }

    @Override
    public int plannedTransfers() {
        return 1;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner tradingPartner = domain.findTradingPartner(partner);
        if(STRINGS[10].equalsIgnoreCase(tradingPartner.getProtocol()) || STRINGS[7].equalsIgnoreCase(tradingPartner.getProtocol())) {
            RemoteFileSourceFactory sourceFactory = new RemoteFileSourceFactory(domain);
            Account remoteAccount = AccountsFactory.accountFor(tradingPartner.getName(), domain);
            Account localAccount = AccountsFactory.accountFor("", domain);
            try (File source = remoteAccount.fileFor(sourceFactory, remoteFile, StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null);
                 File target = localAccount.fileFor(sourceFactory, localFile, StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
                long copied = source.copyTo(target, 0L, new AtomicBoolean(false), File.CopyProgressListener.NULL);
                domain.eventBus().post(new ExternalFileDownloadEvent(domain.name(), partner, "", 0, target.name(), target.path(), copied, false));
            }
            setResultMessage();
            return;
        }

        initClient();
        client.setChecksumVerificationRequired(performChecksum);
        client.setPreserveFileDownloadTimestamp(true);
        try {
            java.io.File file = new java.io.File(localFile);
            connect();
            initOperation(file);
            runOperation();
        }
        catch(TransferOperationCancelledException e) {
            throw new InterruptibleAction.ActionInterruptedException(this);
        }
        finally {
            cleanup();
        }

        setResultMessage();
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[35], new Object[]{remoteFile});
    }

    private void initOperation(java.io.File localFile) {
        operation = new DownloadFileOperation(postConnectOperation, new RemoteDirectory.CurrentDirectory(), remoteFile, localFile, transferStrategy, retryLimit, retryInterval, false, new DownloadFileOperation.NullListener());
    }

    private void runOperation() throws Exception {
        if(interrupted) {
            throw new InterruptibleAction.ActionInterruptedException(this);
        }

        operation.applyTo(client);
    }
}
