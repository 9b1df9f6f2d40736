package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadDirectoryOperation;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.synchronizer.domain.Accounts;
import com.elrorio.inet.synchronizer.domain.FailureCallback;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.ErrorCallback;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.SessionOptions;
import com.elrorio.inet.synchronizer.domain.SynchronizationListener;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.domain.ConflictException;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.Assert;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class TradingPartnerDirectoryUploadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    private static final String[] STRINGS;

    static {
        // Decodes the class's string table from two encoded parts, each with its own salt.
        String[] strings = new String[45];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\f';
        int salt = 70;
        boolean lastPart = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (salt ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 'L';
            index = -1;
            salt = 84;
            lastPart = true;
        }
        STRINGS = strings;
        DESCRIPTION = STRINGS[26];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(STRINGS[30], new PartnerField(STRINGS[23], STRINGS[35], STRINGS[11], STRINGS[24], STRINGS[13], STRINGS[41], STRINGS[14], STRINGS[6], STRINGS[16], STRINGS[0], STRINGS[44], STRINGS[36], STRINGS[20], STRINGS[38], STRINGS[5], STRINGS[21], STRINGS[37], STRINGS[7], STRINGS[12], STRINGS[42], STRINGS[10], STRINGS[18]), true, false, STRINGS[39]),
                new PropertyDescriptor(STRINGS[8], new DirectoryField(), true, false),
                new PropertyDescriptor(STRINGS[34], new StringField(), true, false),
                new PropertyDescriptor(STRINGS[32], new BooleanField(false), false, false),
                new PropertyDescriptor(STRINGS[9], new ChoiceField(new String[]{STRINGS[4], STRINGS[19], STRINGS[15]}), true, true, STRINGS[31]),
                new PropertyDescriptor(STRINGS[2], new IntegerField(1, 1, 99, 1), true, true, STRINGS[33]),
                new PropertyDescriptor(STRINGS[29], new BooleanField(true), false, true, STRINGS[33]),
                new PropertyDescriptor(STRINGS[1], new IntegerField(0, 0, 999, 1), true, true, STRINGS[25]),
                new PropertyDescriptor(STRINGS[22], STRINGS[3], new IntegerField(60, 1, Integer.MAX_VALUE, 10), true, true, STRINGS[17]),
                new PropertyDescriptor(STRINGS[40], new DirectoryField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    protected String localDirectory;
    protected String remoteDirectory;
    protected boolean performChecksum;
    protected volatile boolean interrupted;
    protected volatile UploadDirectoryOperation operation;

    public TradingPartnerDirectoryUploadAction() {
        super(STRINGS[43]);
    }

    @Override
    public String getDescription() {
        return STRINGS[28];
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

    public void setDebugDirectory(String debugDirectory) {
        setDebugFile(debugDirectory);
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        UploadDirectoryOperation op = operation;
        if (op != null) {
            op.cancel();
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
        Accounts accounts = AccountsFactory.accountsOf(domain, "");
        DomainAdapter domainAdapter = new DomainAdapter(domain);
        ErrorCallback errorCallback = id -> {
            throw new ProcessingException();
        };
        FailureCallback failureCallback = (id, src, dest) -> {
            throw new ConflictException();
        };
        SynchronizationSession session = synchronization.newSessionFor(accounts, domainAdapter, SessionOptions.DEFAULT, logDirectory(), errorCallback, domainAdapter, failureCallback);
        CountDownLatch latch = new CountDownLatch(1);
        session.start(new SynchronizationSessionListener(latch));
        latch.await();
        setResultMessage();
    }

    private Path logDirectory() throws Exception {
        try {
            if (!StringUtils.isNotEmpty(debugFile)) {
                return null;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        Path dir = Paths.get(debugFile).toAbsolutePath().normalize();
        try {
            if (!Files.exists(dir)) {
                Files.createDirectories(dir);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        try {
            if (Files.isDirectory(dir)) {
                return dir;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        return dir.getParent().toAbsolutePath().normalize();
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
                StringUtils.isNotEmpty(debugFile),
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
            throw new InterruptibleAction.ActionInterruptedException(this);
        } finally {
            cleanup();
        }
    }

    private void setResultMessage() {
        resultMessage = String.format(STRINGS[27], localDirectory);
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
                throw new InterruptibleAction.ActionInterruptedException(this);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        operation.applyTo(client);
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    private class SynchronizationSessionListener implements SynchronizationListener {

        private final CountDownLatch latch;

        private SynchronizationSessionListener(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onStarted(SynchronizationSession session, SynchronizationSession.Result result) {
        }

        @Override
        public void onProgress(SynchronizationSession session, SynchronizationSession.Result result) {
            SynchronizationSession.Activity[] activities = result.getActivities();
            SynchronizationSession.Activity activity = activities[activities.length - 1];
            switch (activity.getType()) {
                case FILE_CREATED:
                case FILE_UPDATED:
                    domain.eventBus().post(new ExternalFileUploadEvent(
                                    domain.name(),
                                    partner,
                                    "",
                                    0,
                                    VirtualFiles.nameOf(activity.getPath()),
                                    activity.getPath(),
                                    0L,
                                    0L,
                                    false,
                                    new HashMap<>()
                            )
                    );
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCommandProcessStarted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {
        }

        @Override
        public void onCommandProcessCompleted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {
        }

        @Override
        public void onCompleted(SynchronizationSession session, SynchronizationSession.Result result) {
            latch.countDown();
        }
    }
}
