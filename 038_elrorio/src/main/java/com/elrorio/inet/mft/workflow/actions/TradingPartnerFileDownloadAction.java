package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadFileOperation;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Downloads a file from a trading partner to a local file.</p>
 *
 * <p>This action is cancelable which will immediately abort the current
 * file download.</p>
 */
public class TradingPartnerFileDownloadAction extends AbstractTradingPartnerAction
        implements InterruptibleAction, TransferAction {
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteFile;
    protected String localFile;
    protected boolean performChecksum;
    protected DownloadFileOperation.TransferStrategy transferStrategy =
            DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT;
    protected volatile boolean interrupted;
    protected volatile DownloadFileOperation operation;

    private static final String[] stringTable;

    // Decodes the string table from two encoded parts, each a sequence of length-prefixed chunks.
    static {
        String[] strings = new String[44];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\n';
        int offset = -1;
        int key = 112;
        boolean secondPart = false;
        while (true) {
            offset++;
            strings[count++] = decode(encoded.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0005';
            offset = -1;
            key = 47;
        }
        stringTable = strings;

        DESCRIPTION = stringTable[40];
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(stringTable[27],
                new PartnerField(stringTable[2], stringTable[1], stringTable[28],
                        stringTable[18], stringTable[17], stringTable[15], stringTable[34], stringTable[38],
                        stringTable[26], stringTable[41], stringTable[7], stringTable[25],
                        stringTable[8], stringTable[22], stringTable[19], stringTable[11], stringTable[32],
                        stringTable[31], stringTable[24], stringTable[20]), true, false, stringTable[36]),
                new PropertyDescriptor(stringTable[0], new StringField(), true, false),
                new PropertyDescriptor(stringTable[35], new FileField(), true, false),
                new PropertyDescriptor(stringTable[30], new BooleanField(false), false, false),
                new PropertyDescriptor(stringTable[13], new ChoiceField(new String[]
                        {stringTable[16], stringTable[33], stringTable[12]}), true, true,
                        stringTable[21]),
                new PropertyDescriptor(stringTable[5], new BooleanField(true), false, true,
                        stringTable[4]),
                new PropertyDescriptor(stringTable[37], new IntegerField(0, 0, 999, 1), true, true,
                        stringTable[42]),
                new PropertyDescriptor(stringTable[39],
                        stringTable[14], new IntegerField(60), true, true,
                        stringTable[43]),
                new PropertyDescriptor(stringTable[23], new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public TradingPartnerFileDownloadAction() {
        super(stringTable[10]);
    }

    @Override
    public String getDescription() {
        return stringTable[29];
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
        if (operation != null) {
            operation.cancel();
        }
    }

    @Override
    public void reset() {
        interrupted = false;
        this.transferStrategy = DownloadFileOperation.TransferStrategy.ALWAYS_RESUME;
    }

    @Override
    public int plannedTransfers() {
        return 1;
    }

    @Override
    protected void execute() throws Exception {
        String ownerName = PartnerField.ownerName();
        TradingPartner partner = domain.getTradingPartner(this.partner);
        if (stringTable[9].equalsIgnoreCase(partner.getProtocol())
                || stringTable[3].equalsIgnoreCase(partner.getProtocol())) {
            DomainContext domainContext = new DomainContext(domain);
            Account account = AccountsFactory.accountFor(partner.getName(), domain);
            Account account1 = AccountsFactory.accountFor("", domain);
            try (File file =
                         account.fileFor(domainContext, this.remoteFile, StringUtils.isNotEmpty(debugFile) ?
                                 Paths.get(debugFile) : null);
                 File file1 =
                         account1.fileFor(domainContext, this.localFile, StringUtils.isNotEmpty(debugFile) ?
                                 Paths.get(debugFile) : null)) {
                long size = file.copyTo(file1, 0L, new AtomicBoolean(false), File.CopyProgressListener.NULL);
                ExternalFileDownloadEvent externalFileDownloadEvent =
                        new ExternalFileDownloadEvent(
                                domain.getName(),
                                this.partner,
                                "",
                                0,
                                file1.name(),
                                file1.path(),
                                size,
                                false);
                domain.getEventBus().post(externalFileDownloadEvent);
            }
            if (ownerName != null) {
                setResultMessage();
                return;
            }
        }
        initClient();
        client.setChecksumVerificationRequired(performChecksum);
        client.setPreserveFileDownloadTimestamp(true);
        try {
            java.io.File localFile = new java.io.File(this.localFile);
            connect();
            initOperation(localFile);
            runOperation();
        } catch (TransferOperationCancelledException e) {
            throw new ActionInterruptedException(this);
        } finally {
            cleanup();
        }
        setResultMessage();
    }

    protected void setResultMessage() {
        this.resultMessage = String.format(stringTable[6], remoteFile);
    }

    private void initOperation(java.io.File localFile) {
        operation = new DownloadFileOperation(
                postConnectOperation,
                new RemoteDirectory.CurrentDirectory(),
                remoteFile,
                localFile,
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
}
