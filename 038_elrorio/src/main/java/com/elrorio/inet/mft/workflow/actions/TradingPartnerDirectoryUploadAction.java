package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadDirectoryOperation;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.synchronizer.domain.Accounts;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.ConflictException;
import com.elrorio.inet.synchronizer.domain.ConflictHandler;
import com.elrorio.inet.synchronizer.domain.FailureHandler;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.SessionListener;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtil;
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

    protected String localDirectory;
    protected String remoteDirectory;
    protected boolean performChecksum;
    protected volatile boolean interrupted;
    protected volatile UploadDirectoryOperation operation;

    public TradingPartnerDirectoryUploadAction() {
        super(strings[16]);
    }

    @Override
    public String getDescription() {
        return strings[17];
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
        Accounts accounts = AccountsFactory.accountsOf(domain, "");
        DomainContext domainContext = new DomainContext(domain);
        FailureHandler failureHandler = error -> {throw new com.elrorio.util.UtilityException();};
        ConflictHandler conflictHandler = (sided, match, session) -> {throw new ConflictException();};
        SynchronizationSession session = synchronization.newSessionFor(
                accounts,
                domainContext,
                logDirectory(),
                failureHandler,
                domainContext,
                conflictHandler
        );

        CountDownLatch latch = new CountDownLatch(1);

        session.start(new SynchronizationSessionListener(latch));

        latch.await();

        setResultMessage();
    }

    private Path logDirectory() throws Exception {
        try {
            if (!StringUtil.isNotBlank(debugFile)) {
                return null;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        Path path = Paths
                .get(debugFile)
                .toAbsolutePath()
                .normalize();

        try {
            if (!Files.exists(path)) {
                Files.createDirectories(path);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        boolean directory;

        try {
            directory = Files.isDirectory(path);
        } catch (Exception e) {
            throw wrapException(e);
        }

        if (directory) {
            return path;
        }

        return path
                .getParent()
                .toAbsolutePath()
                .normalize();
    }

    private Synchronization synchronization() {
        return new Synchronization(
                new Synchronization.Snapshot(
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
                        StringUtil.isNotBlank(debugFile),
                        true,
                        null,
                        0
                )
        );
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
        resultMessage = String.format(TradingPartnerDirectoryUploadAction.strings[14], localDirectory);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setDir(remoteDirectory);
    }

    protected void initOperation() {
        operation = new UploadDirectoryOperation(postConnectOperation,
                new java.io.File(localDirectory),
                null,
                retryLimit,
                retryInterval,
                threads);
    }

    protected void runOperation() throws Exception {
        try {
            if (interrupted) {
                throw new ActionInterruptedException(this);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        operation.applyTo(client);
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    private class SynchronizationSessionListener implements SessionListener {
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
                            VfsPaths.baseName(activity.getPath()),
                            activity.getPath(),
                            0L,
                            false,
                            new HashMap<>()
                    ));
                    break;
                default: // ignore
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
    private static final String[] strings;

    // decodes the string table from two length-prefixed encoded blocks
    static {
        String[] data = new String[42];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\n';
        int position = -1;
        int key = 13;
        boolean secondBlock = false;
        while (true) {
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int length = chars.length;
            int index = 0;
            if (length <= 1) {
                // a short segment has its first character decoded before the bounds check
                chars[index] = (char) (chars[index] ^ (key ^ 63));
                index++;
            }
            while (index < length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            data[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0003';
            position = -1;
            key = 30;
            secondBlock = true;
        }
        strings = data;
        DESCRIPTION = strings[33];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[13];
        descriptors[0] = new PropertyDescriptor(strings[39],
                new PartnerField(strings[9], strings[36], strings[29], strings[11], strings[40], strings[27],
                        strings[25], strings[23], strings[1], strings[20], strings[30], strings[32], strings[12],
                        strings[4], strings[18], strings[2], strings[35], strings[13], strings[7]),
                true, false, strings[0]);
        descriptors[1] = new PropertyDescriptor(strings[38], new DirectoryField(), true, false);
        descriptors[2] = new PropertyDescriptor(strings[37], new StringField(), true, false);
        descriptors[3] = new PropertyDescriptor(strings[24], new BooleanField(false), false, false);
        descriptors[4] = new PropertyDescriptor(strings[21],
                new ChoiceField(new String[]{strings[31], strings[15], strings[8]}), true, true, strings[5]);
        descriptors[5] = new PropertyDescriptor(strings[10], new IntegerField(1, 1, 99, 1), true, true, strings[26]);
        descriptors[6] = new PropertyDescriptor(strings[19], new BooleanField(true), false, true, strings[26]);
        descriptors[7] = new PropertyDescriptor(strings[28], new IntegerField(0, 0, 999, 1), true, true, strings[3]);
        descriptors[8] = new PropertyDescriptor(strings[34], strings[41], new IntegerField(60), true, true, strings[22]);
        descriptors[9] = new PropertyDescriptor(strings[6], new DirectoryField(), false, true);
        descriptors[10] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[11] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[12] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }
}
