package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadDirectoryOperation;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.SynchronizerFileFactory;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.SynchronizationListener;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.domain.SynchronizationAbortException;
import com.elrorio.inet.synchronizer.domain.AccountProvider;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.ServiceException;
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
 * <p>Workflow action that downloads a directory from a trading partner.
 */
public class TradingPartnerDirectoryDownloadAction extends AbstractTradingPartnerAction
        implements InterruptibleAction, TransferAction {

    protected static final String DESCRIPTION;

    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] strings = new String[42];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0004';
        int offset = -1;
        int key = 74;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u000f';
            offset = -1;
            key = 55;
            lastBlock = true;
        }
        STRINGS = strings;
        DESCRIPTION = STRINGS[1];
    }

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(
                    (STRINGS[26]), new PartnerField(
                    STRINGS[12], STRINGS[36],
                    STRINGS[17], STRINGS[31],
                    STRINGS[29], STRINGS[22],
                    STRINGS[7], STRINGS[13],
                    STRINGS[16], STRINGS[27],
                    STRINGS[40], STRINGS[25],
                    STRINGS[33], STRINGS[30],
                    STRINGS[39], STRINGS[19],
                    STRINGS[5], STRINGS[4],
                    STRINGS[24]), true, false,
                    (STRINGS[34])),
            new PropertyDescriptor(STRINGS[32],
                    new StringField(), true, false),
            new PropertyDescriptor(STRINGS[28],
                    new DirectoryField(), true, false),
            new PropertyDescriptor(STRINGS[8],
                    new BooleanField(false), false, false),
            new PropertyDescriptor(STRINGS[20],
                    new ChoiceField(new String[]{STRINGS[6],
                            STRINGS[0], STRINGS[11]}),
                    true, true, (STRINGS[41])),
            new PropertyDescriptor(STRINGS[23], new IntegerField(1, 1, 99, 1),
                    true, true, (STRINGS[9])),
            new PropertyDescriptor(STRINGS[2],
                    new BooleanField(true), false, true,
                    (STRINGS[9])),
            new PropertyDescriptor(STRINGS[38], new IntegerField(0, 0, 999, 1),
                    true, true, (STRINGS[21])),
            new PropertyDescriptor(STRINGS[18], (STRINGS[3]),
                    new IntegerField(60), true, true, (STRINGS[37])),
            new PropertyDescriptor(STRINGS[14],
                    new DirectoryField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected String localDirectory;
    protected boolean performChecksum;

    protected volatile boolean interrupted;
    protected volatile DownloadDirectoryOperation operation;

    /**
     * Constructs an Action instance with its default name.
     */
    public TradingPartnerDirectoryDownloadAction() {
        super(STRINGS[35]);
    }

    @Override
    public String getDescription() {
        return STRINGS[15];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Sets the name of the directory to download.
     *
     * @param remoteDirectory the name of the directory to download.
     */
    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Sets the local directory to download remote directory to.
     *
     * @param localDirectory the local directory to download remote directory to.
     */
    public void setLocalDirectory(String localDirectory) {
        Assert.notNull(localDirectory);
        this.localDirectory = localDirectory;
    }

    /**
     * Sets the checksum verification flag.
     *
     * @param performChecksum The checksum verification flag.
     */
    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    public void interrupt() {
        this.interrupted = true;
        DownloadDirectoryOperation operation = this.operation;
        if (operation != null) {
            operation.cancel();
        }
    }

    @Override
    public void reset() {
        this.interrupted = false;
    }

    private Synchronization synchronization() {
        return new Synchronization(
                new Synchronization.Snapshot(triggerName, partner, "", remoteDirectory, localDirectory, true,
                        File.CopyCondition.ALWAYS, 0L, SynchronizationMode.BACKUP, new Schedule(),
                        null, null, null, null,
                        null, null, false,  null, null,
                        StringUtils.isNotBlank(debugFile), true, null, 0)
        );
    }

    @Override
    protected void execute() throws Exception {
        Synchronization synchronization = synchronization();

        AccountProvider accountProvider = AccountsFactory.accountsOf(domain, "");
        SynchronizerFileFactory fileFactory = new SynchronizerFileFactory(domain);

        SynchronizationSession session = synchronization.newSessionFor(accountProvider, fileFactory, logDirectory(), cmd -> {
            throw new ServiceException();
        }, fileFactory, (message, info, flags) -> {
            throw new SynchronizationAbortException();
        });


        CountDownLatch latch = new CountDownLatch(1);

        session.start(new SynchronizationSessionListener(latch));

        latch.await();

        setResultMessage();
    }

    private Path logDirectory() throws Exception {
        if (!StringUtils.isNotBlank(debugFile)) {
            return null;
        }

        Path path = Paths.get(debugFile).toAbsolutePath().normalize();

        try {
            if (!Files.exists(path)) {
                Files.createDirectories(path);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        try {
            if (Files.isDirectory(path)) {
                return path;
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        return path.getParent().toAbsolutePath().normalize();
    }

    /**
     * @throws Exception if thrown while initializing the action.
     */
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
        } catch (TransferOperationCancelledException ex) {
            throw new InterruptibleAction.ActionInterruptedException(this);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[10], remoteDirectory);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setLocalDir(new java.io.File(localDirectory));
    }

    private void initOperation() {
        operation = new DownloadDirectoryOperation(
                postConnectOperation,
                remoteDirectory,
                retryLimit,
                retryInterval,
                "",
                threads);
    }

    private void runOperation() throws Exception {
        if (interrupted) {
            throw new InterruptibleAction.ActionInterruptedException(this);
        }
        operation.applyTo(client);
    }

    @Override
    public int plannedTransfers() {
        return Math.max(threads, 1);
    }

    /**
     * Posts download events for created or updated files and releases the latch once the session completes.
     */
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
                    domain.getEventBus().post(new ExternalFileDownloadEvent(
                            domain.getDomainName(),
                            partner,
                            "",
                            0,
                            VfsPaths.baseName(activity.getPath()),
                            activity.getPath(),
                            0L,
                            false));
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

    private static Exception passThrough(Exception e) {
        return e;
    }
}
