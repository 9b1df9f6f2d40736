package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadFileOperation;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.SynchronizerFileFactory;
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

    private static final String[] strings9;

    static {
        String[] decoded = new String[44];
        int count = decodeStrings("", (char) 33, 61, decoded, 0);
        decodeStrings("", '\r', 6, decoded, count);
        strings9 = decoded;
    }

    protected static final String DESCRIPTION = strings9[12];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(strings9[17],
                    new PartnerField(strings9[14], strings9[38], strings9[43], strings9[3], strings9[7], strings9[37], strings9[42], strings9[19], strings9[39], strings9[9], strings9[35],
                            strings9[21], strings9[30], strings9[6], strings9[13], strings9[36], strings9[27], strings9[20], strings9[29], strings9[34]), true, false, strings9[28]),
            new PropertyDescriptor(strings9[33], new StringField(), true, false),
            new PropertyDescriptor(strings9[32], new FileField(), true, false),
            new PropertyDescriptor(strings9[2], new BooleanField(false), false, false),
            new PropertyDescriptor(strings9[15], new ChoiceField(new String[]{strings9[11], strings9[16], strings9[26]}), true, true, strings9[41]),
            new PropertyDescriptor(strings9[18], new BooleanField(true), false, true, strings9[25]),
            new PropertyDescriptor(strings9[10], new IntegerField(0, 0, 999, 1), true, true, strings9[24]),
            new PropertyDescriptor(strings9[8], strings9[1], new IntegerField(60), true, true, strings9[23]),
            new PropertyDescriptor(strings9[4], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String remoteFile;
    protected String localFile;
    protected boolean performChecksum;

    protected DownloadFileOperation.TransferStrategy transferStrategy = DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT;

    protected volatile boolean interrupted;
    protected volatile DownloadFileOperation operation;

    public TradingPartnerFileDownloadAction() {
        super(strings9[40]);
    }

    public String getDescription() {
        return TradingPartnerFileDownloadAction.strings9[31];
    }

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

    public void interrupt() {
        interrupted = true;
        DownloadFileOperation operation = this.operation;
        if (operation != null) {
            operation.cancel();
        }
    }

    public void reset() {
        interrupted = false;
        transferStrategy = DownloadFileOperation.TransferStrategy.ALWAYS_RESUME;
    }

    public int plannedTransfers() {
        return 1;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner partner = domain.tradingPartner(this.partner);

        if (!strings9[22].equalsIgnoreCase(partner.getProtocol()) && !strings9[5].equalsIgnoreCase(partner.getProtocol())) {
            initClient();
            client.setChecksumVerificationRequired(performChecksum);
            client.setPreserveFileDownloadTimestamp(true);

            try {
                java.io.File file = new java.io.File(localFile);
                connect();
                initOperation(file);
                runOperation();
            } catch (TransferOperationCancelledException e) {
                throw new ActionInterruptedException(this);
            } finally {
                cleanup();
            }

            setResultMessage();

        } else {
            SynchronizerFileFactory synchronizerFiles = new SynchronizerFileFactory(domain);

            Account partnerAccount = AccountsFactory.accountFor(partner.getName(), domain);
            Account sessionAccount = AccountsFactory.accountFor("", domain);

            try (File file = partnerAccount.fileFor(synchronizerFiles, remoteFile, StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null); File file1 = sessionAccount.fileFor(synchronizerFiles, localFile, StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
                long copied = file.copyTo(file1, 0, new AtomicBoolean(false), File.CopyProgressListener.NULL);
                domain.eventBus().post(new ExternalFileDownloadEvent(domain.name(),
                        this.partner,
                        "",
                        0,
                        file1.name(),
                        file1.path(),
                        copied,
                        false));
            }

            setResultMessage();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings9[0], remoteFile);
    }

    private void initOperation(java.io.File file) {
        operation = new DownloadFileOperation(
                postConnectOperation,
                new RemoteDirectory.CurrentDirectory(),
                remoteFile,
                file,
                transferStrategy,
                retryLimit,
                retryInterval,
                false,
                new DownloadFileOperation.NullListener());
    }

    private void runOperation() throws Exception {
        if (interrupted) {
            throw new ActionInterruptedException(this);
        }
        operation.applyTo(client);
    }

    // Splits length-prefixed segments of the data and XOR-decodes each one into the target array.
    private static int decodeStrings(String data, char firstLength, int key, String[] target, int index) {
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ maskFor(j)));
            }
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= data.length()) {
                return index;
            }
            segmentLength = data.charAt(position);
        }
    }

    private static int maskFor(int position) {
        switch (position % 7) {
            case 0:
                return 38;
            case 1:
                return 69;
            case 2:
                return 28;
            case 3:
                return 82;
            case 4:
                return 105;
            case 5:
                return 31;
            default:
                return 101;
        }
    }
}
