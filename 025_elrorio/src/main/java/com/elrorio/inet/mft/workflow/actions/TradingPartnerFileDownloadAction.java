package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadFileOperation;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Assert;
import com.elrorio.util.TextUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads a file from a {@linkplain TradingPartner trading partner}, and stores the file.
 */
public class TradingPartnerFileDownloadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

    private static final String[] strings;

    // Decodes the encoded string table: each blob holds length-prefixed segments XOR-ed with a key and a 7-entry mask.
    static {
        String[] decoded = new String[44];
        String[] blobs = {"", ""};
        int[] keys = {13, 96};
        int[] mask = {97, 29, 1, 96, 88, 76, 118};
        int count = 0;
        for (int b = 0; b < blobs.length; b++) {
            String blob = blobs[b];
            int segmentLength = 8;
            int pos = 0;
            while (true) {
                char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
                int j = 0;
                do {
                    chars[j] = (char) (chars[j] ^ (keys[b] ^ mask[j % 7]));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= blob.length()) {
                    break;
                }
                segmentLength = blob.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }

    protected static final String DESCRIPTION = strings[41];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(strings[28], new PartnerField(strings[21], strings[22], strings[42], strings[11], strings[25], strings[31], strings[27], strings[19], strings[24], strings[7], strings[17], strings[14], strings[26], strings[34], strings[23], strings[18], strings[16], strings[29], strings[20], strings[43]), true, false, strings[35]),
            new PropertyDescriptor(strings[10], new StringField(), true, false),
            new PropertyDescriptor(strings[40], new FileField(), true, false),
            new PropertyDescriptor(strings[15], new BooleanField(false), false, false),
            new PropertyDescriptor(strings[32], new ChoiceField(new String[]{strings[13], strings[8], strings[37]}), true, true, strings[4]),
            new PropertyDescriptor(strings[36], new BooleanField(true), false, true, strings[0]),
            new PropertyDescriptor(strings[39], new IntegerField(0, 0, 999, 1), true, true, strings[38]),
            new PropertyDescriptor(strings[2], strings[5], new IntegerField(60), true, true, strings[6]),
            new PropertyDescriptor(strings[9], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR,
    };

    protected String remoteFile;
    protected String localFile;
    protected boolean performChecksum;
    protected DownloadFileOperation.TransferStrategy transferStrategy = DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT;
    protected volatile boolean interrupted;
    protected volatile DownloadFileOperation operation;

    public TradingPartnerFileDownloadAction() {
        super(strings[3]);
    }

    @Override
    public String getDescription() {
        return strings[33];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteFile(String fileName) {
        Assert.notNull(fileName);
        this.remoteFile = fileName;
    }

    public void setLocalFile(String localFile) {
        Assert.notNull(localFile);
        this.localFile = localFile;
    }

    public void setPerformChecksum(boolean checksum) {
        this.performChecksum = checksum;
    }

    @Override
    public void interrupt() {
        this.interrupted = true;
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
        TradingPartner tp = domain.getTradingPartner(partner);
        if(strings[12].equalsIgnoreCase(tp.getProtocol()) || strings[1].equalsIgnoreCase(tp.getProtocol())) {
            DomainAdapter adapter = new DomainAdapter(domain);
            Account src = AccountsFactory.accountFor(tp.getName(), domain);
            Account dst = AccountsFactory.accountFor("", domain);
            try (File srcFile = src.fileFor(adapter, remoteFile, !TextUtils.hasText(debugFile) ? null : Paths.get(debugFile)); File dstFile = dst.fileFor(adapter, localFile, !TextUtils.hasText(debugFile) ? null : Paths.get(debugFile))) {
                long copied = srcFile.copyTo(dstFile, 0, new AtomicBoolean(false), File.CopyProgressListener.NULL);
                domain.eventBus().post(new ExternalFileDownloadEvent(domain.getName(), partner, "", 0, dstFile.name(), dstFile.path(), copied, false));
            }
            setResultMessage();
            return;
        }

        initClient();
        client.setChecksumVerificationRequired(performChecksum);
        client.setPreserveFileDownloadTimestamp(true);
        try {
            java.io.File dstFile = new java.io.File(this.localFile);
            connect();
            initOperation(dstFile);
            runOperation();
        } catch (TransferOperationCancelledException e) {
            throw new ActionInterruptedException(this);
        } finally {
            cleanup();
        }
        setResultMessage();
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[30], remoteFile);
    }

    private void initOperation(java.io.File dstFile) {
        operation = new DownloadFileOperation(postConnectOperation, new RemoteDirectory.CurrentDirectory(), remoteFile, dstFile, transferStrategy, retryLimit, retryInterval, false, new DownloadFileOperation.NullListener());
    }

    private void runOperation() throws Exception {
        if(interrupted)
            throw new ActionInterruptedException(this);
        operation.applyTo(client);
    }

}
