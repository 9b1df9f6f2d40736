package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadDirectoryOperation;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
import com.elrorio.inet.synchronizer.domain.Accounts;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandRegistry;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.SessionHandler;
import com.elrorio.inet.synchronizer.domain.SessionHandlerException;
import com.elrorio.inet.synchronizer.domain.SessionListener;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.UtilException;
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

public class TradingPartnerDirectoryDownloadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteDirectory;
    protected String localDirectory;
    protected boolean performChecksum;

    protected volatile boolean interrupted;
    protected volatile DownloadDirectoryOperation operation;

    private static final String[] strings;

    public TradingPartnerDirectoryDownloadAction() {
        super(strings[43]);
    }

    @Override
    public String getDescription() {
        return strings[11];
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
        Accounts accounts = AccountsFactory.accountsOf(domain, "");
        RemoteFileSourceFactory factory = new RemoteFileSourceFactory(domain);
        CommandRegistry commandRegistry = name -> {
            throw new UtilException();
        };
        SessionHandler handler = (first, second, third) -> {
            throw new SessionHandlerException();
        };
        SynchronizationSession session = synchronization.newSessionFor(accounts, factory, logDirectory(), commandRegistry, factory, handler);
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
        if (!Files.exists(path)) {
            Files.createDirectories(path);
        }
        if (Files.isDirectory(path)) {
            return path;
        }
        return path.getParent().toAbsolutePath().normalize();
    }

    private Synchronization synchronization() {
        return new Synchronization(new Synchronization.Snapshot(
                triggerName,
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
                StringUtils.isNotBlank(debugFile),
                true,
                null,
                0
        ));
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
        resultMessage = String.format(strings[36], remoteDirectory);
    }


    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setLocalDir(new java.io.File(localDirectory));
    }

    private void initOperation() {
        operation = new DownloadDirectoryOperation(postConnectOperation,
                remoteDirectory, retryLimit, retryInterval, "", threads);
    }

    private void runOperation() throws Exception {
        if (interrupted) {
            throw new ActionInterruptedException(this);
        }
        operation.applyTo(client);
    }

    private class SynchronizationSessionListener implements SessionListener {

        private final CountDownLatch latch;

        private SynchronizationSessionListener(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onStarted(SynchronizationSession synchronizationSession, SynchronizationSession.Result result) {

        }

        @Override
        public void onProgress(SynchronizationSession synchronizationSession, SynchronizationSession.Result result) {
            SynchronizationSession.Activity[] activities = result.getActivities();
            SynchronizationSession.Activity activity = activities[activities.length - 1];
            switch (activity.getType()) {
                case FILE_CREATED:
                case FILE_UPDATED: {
                    domain.eventBus().post(new ExternalFileDownloadEvent(domain.name(), partner, "", 0,
                            VfsPaths.baseName(activity.getPath()),
                            activity.getPath(), 0L, false));
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onCommandProcessStarted(SynchronizationSession synchronizationSession, CommandProcess commandProcess, CommandProcess.Result result) {

        }

        @Override
        public void onCommandProcessCompleted(SynchronizationSession synchronizationSession, CommandProcess commandProcess, CommandProcess.Result result) {

        }

        @Override
        public void onCompleted(SynchronizationSession synchronizationSession, SynchronizationSession.Result result) {
            latch.countDown();
        }
    }

    static {
        // decodes the string table: length-prefixed segments, each char xored with the key and a rotating mask
        String[] decoded = new String[44];
        int offset = 0;
        String string = "";
        int length = "".length();
        char ch = '\b';
        int counter = -1;
        int key = 106;
        boolean lastPart = false;
        while (true) {
            counter++;
            char[] characters = string.substring(counter, counter + ch).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                characters[index] = (char) (characters[index] ^ (key ^ mask));
                index++;
            } while (index < characters.length);
            decoded[offset++] = new String(characters).intern();
            counter += ch;
            if (counter < length) {
                ch = string.charAt(counter);
                continue;
            }
            if (lastPart) {
                break;
            }
            string = "";
            length = "".length();
            ch = '\r';
            counter = -1;
            key = 77;
            lastPart = true;
        }
        strings = decoded;
        DESCRIPTION = TradingPartnerDirectoryDownloadAction.strings[25];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[13];
        String[] ss = TradingPartnerDirectoryDownloadAction.strings;
        descriptors[0] = new PropertyDescriptor(ss[37], new PartnerField(ss[8], ss[2], ss[40],
                ss[12], ss[17], ss[38], ss[28], ss[42], ss[22], ss[32], ss[21],
                ss[6], ss[14], ss[29], ss[31], ss[1], ss[18], ss[39], ss[27], ss[16], ss[19]), true, false, ss[26]);
        descriptors[1] = new PropertyDescriptor(ss[34], new StringField(), true, false);
        descriptors[2] = new PropertyDescriptor(ss[35], new DirectoryField(), true, false);
        descriptors[3] = new PropertyDescriptor(ss[13], new BooleanField(false), false, false);
        descriptors[4] = new PropertyDescriptor(ss[23], new ChoiceField(new String[]{ss[10], ss[4], ss[9]}), true, true, ss[20]);
        descriptors[5] = new PropertyDescriptor(ss[33], new IntegerField(1, 1, 99, 1), true, true, ss[0]);
        descriptors[6] = new PropertyDescriptor(ss[7], new BooleanField(true), false, true, ss[0]);
        descriptors[7] = new PropertyDescriptor(ss[24], new IntegerField(0, 0, 999, 1), true, true, ss[5]);
        descriptors[8] = new PropertyDescriptor(ss[15], ss[41], new IntegerField(60), true, true, ss[30]);
        descriptors[9] = new PropertyDescriptor(ss[3], new DirectoryField(), false, true);
        descriptors[10] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[11] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[12] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }
}
