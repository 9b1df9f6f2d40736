package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadDirectoryOperation;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.SynchronizerFileFactory;
import com.elrorio.inet.synchronizer.domain.ConflictHandler;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandLookup;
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
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class TradingPartnerDirectoryUploadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

    private static final int[] KEY_MASK = {104, 9, 124, 91, 93, 28, 123};

    private static final String[] STRINGS;
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    protected String localDirectory;
    protected String remoteDirectory;
    protected boolean performChecksum;
    protected volatile boolean interrupted;
    protected volatile UploadDirectoryOperation operation;

    static {
        String[] strings = new String[42];
        int count = decodeSegment("", 5, 44, strings, 0);
        decodeSegment("", '\b', 119, strings, count);
        STRINGS = strings;

        DESCRIPTION = STRINGS[2];
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(STRINGS[28], new PartnerField(STRINGS[20], STRINGS[4], STRINGS[40], STRINGS[7], STRINGS[30], STRINGS[36], STRINGS[14], STRINGS[21], STRINGS[5], STRINGS[31], STRINGS[8], STRINGS[26], STRINGS[24], STRINGS[25], STRINGS[18], STRINGS[12], STRINGS[9], STRINGS[34], STRINGS[38]), true, false, STRINGS[41]),
                new PropertyDescriptor(STRINGS[32], new DirectoryField(), true, false),
                new PropertyDescriptor(STRINGS[33], new StringField(), true, false),
                new PropertyDescriptor(STRINGS[17], new BooleanField(false), false, false),
                new PropertyDescriptor(STRINGS[39], new ChoiceField(new String[] {STRINGS[13], STRINGS[15], STRINGS[35]}), true, true, STRINGS[23]),
                new PropertyDescriptor(STRINGS[6], new IntegerField(1, 1, 99, 1), true, true, STRINGS[37]),
                new PropertyDescriptor(STRINGS[29], new BooleanField(true), false, true, STRINGS[37]),
                new PropertyDescriptor(STRINGS[11], new IntegerField(0, 0, 999, 1), true, true, STRINGS[0]),
                new PropertyDescriptor(STRINGS[10], STRINGS[27], new IntegerField(60), true, true, STRINGS[16]),
                new PropertyDescriptor(STRINGS[3], new DirectoryField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    // Splits length-prefixed chunks of the packed data and decodes each into the target array.
    private static int decodeSegment(String data, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            target[count++] = decode(data.substring(offset, offset + length), key);
            offset += length;
            if (offset >= data.length()) {
                return count;
            }
            length = data.charAt(offset);
            offset++;
        }
    }

    // XORs every character with the segment key combined with a position-dependent mask.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ KEY_MASK[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public TradingPartnerDirectoryUploadAction() {
        super(STRINGS[22]);
    }

    @Override
    public String getDescription() {
        return STRINGS[19];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String value) {
        Assert.isValidString(value);
        remoteDirectory = value;
    }

    public void setLocalDirectory(String value) {
        Assert.notNull(value);
        localDirectory = value;
    }

    public void setPerformChecksum(boolean value) {
        performChecksum = value;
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
        AccountProvider accountProvider = AccountsFactory.accountsOf(domain, "");
        SynchronizerFileFactory fileFactory = new SynchronizerFileFactory(domain);
        CommandLookup commandLookup = name -> {
            throw new ServiceException();
        };
        ConflictHandler conflictHandler = (path, current, owner) -> {
            throw new SynchronizationAbortException();
        };
        SynchronizationSession session = synchronization.newSessionFor(accountProvider, fileFactory, logDirectory(), commandLookup, fileFactory, conflictHandler);
        CountDownLatch latch = new CountDownLatch(1);

        session.start(new SynchronizationSessionListener(latch));
        latch.await();
        setResultMessage();
    }

    private Path logDirectory() throws Exception {
        if (!StringUtils.isNotBlank(debugFile)) {
            return null;
        }

        Path directory = Paths.get(debugFile)
                .toAbsolutePath()
                .normalize();
        if (!Files.exists(directory)) {
            Files.createDirectories(directory);
        }

        return Files.isDirectory(directory) ?
                directory :
                directory.getParent().toAbsolutePath().normalize();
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
                        StringUtils.isNotBlank(debugFile),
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
        }
        catch (TransferOperationCancelledException ex) {
            throw new ActionInterruptedException(this);
        }
        finally {
            cleanup();
        }
    }

    private void setResultMessage() {
        resultMessage = String.format(STRINGS[1], localDirectory);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();

        client.setDir(remoteDirectory);
    }

    protected void initOperation() {
        operation = new UploadDirectoryOperation(
                postConnectOperation,
                new java.io.File(localDirectory),
                null,
                retryLimit,
                retryInterval,
                threads
        );
    }

    protected void runOperation() throws Exception {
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

        }

        @Override
        public void onProgress(SynchronizationSession session, SynchronizationSession.Result result) {
            SynchronizationSession.Activity[] activities = result.getActivities();
            SynchronizationSession.Activity activity = activities[activities.length - 1];

            switch (activity.getType()) {
                case FILE_CREATED:
                case FILE_UPDATED:
                    domain.eventBus()
                            .post(new ExternalFileUploadEvent(
                                    domain.name(),
                                    partner,
                                    "",
                                    0,
                                    VfsPaths.baseName(activity.getPath()),
                                    activity.getPath(),
                                    0L,
                                    false,
                                    new HashMap<>()));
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
