package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadDirectoryOperation;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.PartnerAccounts;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.SynchronizationAbortException;
import com.elrorio.inet.synchronizer.domain.SynchronizationListener;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.WrappedException;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class TradingPartnerDirectoryUploadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

    private static final String[] strings;

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    static {
        // Decodes the length-prefixed packed string tables: the first with key 51, the second with key 54.
        String[] decoded = new String[42];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int offset = -1;
        int key = 51;
        boolean secondTable = false;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondTable) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 5;
            offset = -1;
            key = 54;
            secondTable = true;
        }
        strings = decoded;
        DESCRIPTION = strings[11];
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(strings[16], new PartnerField(strings[20], strings[40], strings[25], strings[41], strings[34], strings[27], strings[17], strings[6], strings[18], strings[33], strings[39], strings[19], strings[23], strings[31], strings[12], strings[1], strings[35], strings[22], strings[2]), true, false, strings[29]), new PropertyDescriptor(strings[13], new DirectoryField(), true, false), new PropertyDescriptor(strings[10], new StringField(), true, false), new PropertyDescriptor(strings[26], new BooleanField(false), false, false), new PropertyDescriptor(strings[30], new ChoiceField(new String[]{strings[21], strings[38], strings[4]}), true, true, strings[0]), new PropertyDescriptor(strings[28], new IntegerField(1, 1, 99, 1), true, true, strings[37]), new PropertyDescriptor(strings[24], new BooleanField(true), false, true, strings[37]), new PropertyDescriptor(strings[7], new IntegerField(0, 0, 999, 1), true, true, strings[36]), new PropertyDescriptor(strings[32], strings[14], new IntegerField(60), true, true, strings[5]), new PropertyDescriptor(strings[3], new FileField(), false, true), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }

    protected String localDirectory;
    protected String remoteDirectory;
    protected boolean performChecksum;
    protected volatile boolean interrupted;
    protected volatile UploadDirectoryOperation operation;

    public TradingPartnerDirectoryUploadAction() {
        super(strings[8]);
    }

    @Override
    public String getDescription() {
        return strings[15];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setLocalDirectory(String localDirectory) {
        Assert.notNull(localDirectory);
        this.localDirectory = localDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        UploadDirectoryOperation operation = this.operation;
        if(operation != null) {
            operation.cancel();
        }
    }

    @Override
    public void reset() {
        interrupted = false;
    }

    @Override
    public int plannedTransfers() {
        return Math.max(threads, 1);
    }

    @Override
    protected void execute() throws Exception {
        Synchronization synchronization = synchronization();
        PartnerAccounts accounts = AccountsFactory.accountsOf(domain, partner);
        DomainAdapter adapter = new DomainAdapter(domain);
        SynchronizationSession session = synchronization.newSessionFor(
                accounts,
                adapter,
                null,
                s -> {
                    throw new WrappedException();
                },
                adapter,
                (s1, s2, s3) -> {
                    throw new SynchronizationAbortException();
                }
        );
        CountDownLatch latch = new CountDownLatch(1);
        session.start(new SynchronizationSessionListener(latch));
        latch.await();
        setResultMessage();
    }

    private Synchronization synchronization() {
        return new Synchronization(new Synchronization.Snapshot(
                triggerName,
                "",
                partner,
                localDirectory,
                remoteDirectory,
                true,
                File.CopyCondition.ALWAYS,
                0L,
                SynchronizationMode.BACKUP,
                new Schedule(),
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                null,
                null,
                false,
                true,
                null,
                0
        ));
    }

    protected void init() throws Exception {
        initClient();
        client.setChecksumVerificationRequired(performChecksum);
        client.setPreserveFileUploadTimestamp(true);
    }

    private void uploadDirectory() throws Exception {
        try {
            connect();
            initOperation();
            runOperation();
        } catch (TransferOperationCancelledException e) {
            throw new ActionInterruptedException(this);
        } finally {
            cleanup();
        }
    }

    private void setResultMessage() {
        resultMessage = String.format(strings[9], localDirectory);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setDir(remoteDirectory);
    }

    protected void initOperation() {
        operation = new UploadDirectoryOperation(postConnectOperation, new java.io.File(localDirectory), null, retryLimit, retryInterval, threads);
    }

    protected void runOperation() throws Exception {
        try {
            if (interrupted) {
                throw new ActionInterruptedException(this);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        this.operation.applyTo(client);
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }
    private class SynchronizationSessionListener implements SynchronizationListener {
        private final CountDownLatch latch;

        private SynchronizationSessionListener(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onStarted(SynchronizationSession session, SynchronizationSession.Result result) {}

        @Override
        public void onProgress(SynchronizationSession session, SynchronizationSession.Result result) {
            SynchronizationSession.Activity[] activities = result.getActivities();
            SynchronizationSession.Activity lastActivity = activities[activities.length - 1];
            switch (lastActivity.getType()) {
                case FILE_UPDATED:
                case FILE_CREATED: {
                    domain.eventBus().post(new ExternalFileUploadEvent(
                            domain.name(),
                            partner,
                            "",
                            0,
                            PathUtils.fileName(lastActivity.getPath()),
                            lastActivity.getPath(),
                            0L,
                            false,
                            new HashMap<>()
                    ));
                    break;
                }
                default:
                    // nop.
            }
        }

        @Override
        public void onCommandProcessStarted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {}

        @Override
        public void onCommandProcessCompleted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {}

        @Override
        public void onCompleted(SynchronizationSession session, SynchronizationSession.Result result) {
            latch.countDown();
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
