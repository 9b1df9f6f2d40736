package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadDirectoryOperation;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.synchronizer.domain.Accounts;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileStorageCleaner;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.SessionInterruptionHandler;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationException;
import com.elrorio.inet.synchronizer.domain.SynchronizationListener;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.UtilityException;
import com.elrorio.util.StringUtil;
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
import java.util.concurrent.CountDownLatch;

/**
* Download the specified remote directory using the provided trading partner.
*/
public class TradingPartnerDirectoryDownloadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string table used for property names and messages.
        String[] decoded = new String[42];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000e';
        int position = -1;
        outer:
        while (true) {
            int key = 94;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int part = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 88;
                            break;
                        case 1:
                            mask = 2;
                            break;
                        case 2:
                            mask = 84;
                            break;
                        case 3:
                            mask = 95;
                            break;
                        case 4:
                            mask = 3;
                            break;
                        case 5:
                            mask = 57;
                            break;
                        default:
                            mask = 65;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (part) {
                    case 0:
                    {
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        STRINGS = decoded;
                        DESCRIPTION = STRINGS[12];
                        DESCRIPTORS = new PropertyDescriptor[] {
                                new PropertyDescriptor(STRINGS[10], new PartnerField(STRINGS[9], STRINGS[24], STRINGS[36], STRINGS[27], STRINGS[14], STRINGS[15], STRINGS[1], STRINGS[2], STRINGS[16], STRINGS[21], STRINGS[22], STRINGS[37], STRINGS[31], STRINGS[38], STRINGS[39], STRINGS[41], STRINGS[26], STRINGS[28], STRINGS[17]), true, false, STRINGS[30]),
                                new PropertyDescriptor(STRINGS[3], new StringField(), true, false),
                                new PropertyDescriptor(STRINGS[0], new DirectoryField(), true, false),
                                new PropertyDescriptor(STRINGS[4], new BooleanField(false), false, false),
                                new PropertyDescriptor(STRINGS[6], new ChoiceField(new String[] {STRINGS[29], STRINGS[11], STRINGS[23]}), true, true, STRINGS[19]),
                                new PropertyDescriptor(STRINGS[35], new IntegerField(1, 1, 99, 1), true, true, STRINGS[33]),
                                new PropertyDescriptor(STRINGS[20], new BooleanField(true), false, true, STRINGS[33]),
                                new PropertyDescriptor(STRINGS[18], new IntegerField(0, 0, 999, 1), true, true, STRINGS[8]),
                                new PropertyDescriptor(STRINGS[5], STRINGS[25], new IntegerField(60), true, true, STRINGS[13]),
                                new PropertyDescriptor(STRINGS[7], new DirectoryField(), false, true),
                                ACTION_PRIORITY_DESCRIPTOR,
                                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                                LOG_ACTION_DESCRIPTOR
                        };
                        break outer;
                    }
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = 'D';
                        position = -1;
                        break;
                }
                key = 29;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                part = 0;
            }
        }
    }

    // Transfer parameters
    protected String remoteDirectory;

    protected String localDirectory;

    // Download parameters
    protected boolean performChecksum;

    protected volatile boolean interrupted;

    protected volatile DownloadDirectoryOperation operation;

    public TradingPartnerDirectoryDownloadAction() {
        super(STRINGS[34]);
    }

    @Override
    public String getDescription() {
        return STRINGS[40];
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

        DownloadDirectoryOperation operation = this.operation;
        if (operation != null) {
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

        Accounts partnerAccounts = AccountsFactory.accountsOf(domain, "");
        DomainContext domainContext = new DomainContext(domain);
        SessionInterruptionHandler singleThreadSessionInterruptionHandler = action -> {
            throw new UtilityException();
        };

        FileStorageCleaner fileStorageCleaner = (downloadSize, path, positionInQueue) -> {
            throw new SynchronizationException();
        };

        SynchronizationSession session = synchronization.newSessionFor(partnerAccounts, domainContext, logDirectory(),
                singleThreadSessionInterruptionHandler, domainContext, fileStorageCleaner);

        CountDownLatch latch = new CountDownLatch(1);
        session.start(new SynchronizationSessionListener(latch));

        latch.await();

        setResultMessage();
    }

    private Path logDirectory() throws Exception {
        if (!StringUtils.isNotEmpty(debugFile)) return null;

        Path logPath = Paths.get(debugFile).toAbsolutePath().normalize();
        if (!Files.exists(logPath)) {
            Files.createDirectories(logPath);
        }
        return Files.isDirectory(logPath) ? logPath : logPath.getParent().toAbsolutePath().normalize();
    }

    private Synchronization synchronization() {
        return new Synchronization(new Synchronization.Snapshot(triggerName,
                partner,
                "",
                remoteDirectory,
                localDirectory,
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
                (StringUtils.isNotEmpty(debugFile)),
                true,
                null,
                0));
    }

    protected void init() throws Exception {
        initClient();

        client.setChecksumVerificationRequired(performChecksum);
        client.setPreserveFileDownloadTimestamp(true);
    }

    protected void downloadDirectory() throws Exception {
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

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[32], remoteDirectory);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setLocalDir(new java.io.File(localDirectory));
    }

    private void initOperation() {
        operation = new DownloadDirectoryOperation(
                postConnectOperation, remoteDirectory, retryLimit, retryInterval, "", threads
        );
    }

    private void runOperation() throws Exception {
        if (interrupted) {
            throw new ActionInterruptedException(this);
        }

        operation.applyTo(client);
    }

    private class SynchronizationSessionListener implements SynchronizationListener {

        private final CountDownLatch latch;

        private SynchronizationSessionListener(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onStarted(SynchronizationSession session, SynchronizationSession.Result result) {
            // do nothing
        }

        @Override
        public void onProgress(SynchronizationSession session, SynchronizationSession.Result result) {
            SynchronizationSession.Activity[] activities = result.getActivities();
            SynchronizationSession.Activity activity = activities[activities.length - 1];
            switch (activity.getType()) {
                case FILE_CREATED:
                case FILE_UPDATED:
                    domain.eventBus().post(new ExternalFileDownloadEvent(
                            domain.name(),
                            partner,
                            "",
                            0,
                            VfsPaths.baseName(activity.getPath()),
                            activity.getPath(),
                            0L,
                            false
                    ));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCommandProcessStarted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {
            // do nothing
        }

        @Override
        public void onCommandProcessCompleted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {
            // do nothing
        }

        @Override
        public void onCompleted(SynchronizationSession session, SynchronizationSession.Result result) {
            latch.countDown();
        }
    }
}
