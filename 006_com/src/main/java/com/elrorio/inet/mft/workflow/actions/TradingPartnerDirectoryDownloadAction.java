package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadDirectoryOperation;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.synchronizer.domain.Accounts;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandRepository;
import com.elrorio.inet.synchronizer.domain.ErrorHandler;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileFilter2;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.SessionListener;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationException;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.WrappedException;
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

    private static final String[] strings;

    static {
        String[] decoded = new String[27];
        int count = decode("", 14, 45, decoded, 0);
        decode("", 9, 47, decoded, count);
        strings = decoded;
    }

    // Decodes XOR-masked segments; the char after each segment holds the length of the next one.
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {69, 92, 19, 87, 50, 58, 17};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ mask[i % mask.length];
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    protected static final String DESCRIPTION = strings[11];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(strings[23], new PartnerField(TradingPartner.Protocol.AFTP, TradingPartner.Protocol.AGENT, TradingPartner.Protocol.AMAZON_S3, TradingPartner.Protocol.DROPBOX,
                    TradingPartner.Protocol.BOX, TradingPartner.Protocol.FTP, TradingPartner.Protocol.FTPS_EXPLICIT, TradingPartner.Protocol.FTPS_IMPLICIT,
                    TradingPartner.Protocol.GOOGLE_CLOUD_STORAGE, TradingPartner.Protocol.GOOGLE_DRIVE, TradingPartner.Protocol.LOCAL_DIRECTORY, TradingPartner.Protocol.IBM_CLOUD,
                    TradingPartner.Protocol.MICROSOFT_AZURE_FILE_STORAGE, TradingPartner.Protocol.MICROSOFT_AZURE_BLOB_STORAGE, TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE,
                    TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE_2, TradingPartner.Protocol.MICROSOFT_ONEDRIVE, TradingPartner.Protocol.REST, TradingPartner.Protocol.S3_COMPATIBLE,
                    TradingPartner.Protocol.SFTP, TradingPartner.Protocol.SMB, TradingPartner.Protocol.WEBDAV), true, false, strings[14]),

            new PropertyDescriptor(strings[10], new StringField(), true, false, strings[12]),

            new PropertyDescriptor(strings[0], new DirectoryField(), true, false, strings[17]),

            new PropertyDescriptor(strings[22], new BooleanField(false), false, false, strings[17]),

            new PropertyDescriptor(strings[6], new ChoiceField(new String[] {strings[8], strings[18], strings[1]}), true, true, strings[20]),

            new PropertyDescriptor(strings[4], new BooleanField(true), false, true, strings[20]),

            new PropertyDescriptor(strings[7], new IntegerField(1, 1, 99, 1), true, true, strings[15]),

            new PropertyDescriptor(strings[9], new IntegerField(0, 0, 999, 1), true, true, strings[26]),

            new PropertyDescriptor(strings[2], strings[16], new IntegerField(60, 1, Integer.MAX_VALUE, 10), true, true, strings[25]),

            new PropertyDescriptor(strings[13], new DirectoryField(), false, true, strings[5]),

            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected String localDirectory;
    protected boolean performChecksum;
    protected volatile boolean interrupted;
    protected volatile DownloadDirectoryOperation operation;

    public TradingPartnerDirectoryDownloadAction() {
        super(strings[24]);
    }

    @Override
    public String getGroup() {
        return strings[21];
    }

    @Override
    public String getDescription() {
        return strings[3];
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

    public void setDebugDirectory(String directory) {
        setDebugFile(directory);
    }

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

    @Override
    public int plannedTransfers() {
        return Math.max(threads, 1);
    }

    @Override
    protected void execute() throws Exception {
        Synchronization synchronization = synchronization();

        Accounts accounts = AccountsFactory.accountsOf(domain, "");
        DomainContext hostIdentityLookup = new DomainContext(domain);
        CommandRepository commandRepository = commandName -> {
            throw new WrappedException();
        };
        ErrorHandler errorHandler = (synchronization1, onEntry, error) -> {
            throw new SynchronizationException();
        };
        SynchronizationSession session = synchronization.newSessionFor(accounts, hostIdentityLookup, FileFilter2.ALL, logDirectory(), commandRepository, hostIdentityLookup, errorHandler);
        CountDownLatch latch = new CountDownLatch(1);
        session.start(new SynchronizationSessionListener(latch));
        latch.await();
        setResultMessage();
    }

    private Path logDirectory() throws Exception {
        if (!StringUtils.isNotEmpty(debugFile)) {
            return null;
        }
        Path path = Paths.get(debugFile).toAbsolutePath().normalize();
        if (!Files.exists(path)) {
            Files.createDirectories(path);
        }
        return Files.isDirectory(path) ? path : path.getParent().toAbsolutePath().normalize();
    }

    private Synchronization synchronization() {
        return new Synchronization(
                new Synchronization.Snapshot(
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
                        null, null,
                        StringUtils.isNotEmpty(debugFile),
                        true,
                        null, 0));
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
            throw new InterruptibleAction.ActionInterruptedException(this);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        this.resultMessage = String.format(strings[19], remoteDirectory);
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
                threads
        );
    }

    private void runOperation() throws Exception {
        if (interrupted) {
            throw new InterruptibleAction.ActionInterruptedException(this);
        }
        operation.applyTo(client);
    }

    private class SynchronizationSessionListener implements SessionListener {
        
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
                    domain.eventBus().post(new ExternalFileDownloadEvent(domain.name(), partner, "", 0, VfsPaths.fileNameOf(activity.getPath()), activity.getPath(), 0L, 0L, false));
                    break;
                default:
                    // do nothing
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
