package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadDirectoryOperation;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.RemoteFileAdapterFactory;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.DataProtectionLevel;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileSelector;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.domain.SynchronizationException;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.WrappedException;
import com.elrorio.util.TextUtil;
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

/**
 * Transfer action which uploads a local directory to a trading partner.
 */
public class TradingPartnerDirectoryUploadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

    private static final String[] strings;

    static {
        // Decodes the length-prefixed, XOR-masked string tables
        final String[] decoded = new String[27];
        final int[] mask = {67, 41, 5, 104, 110, 45, 61};
        int count = 0;
        String table = "";
        int tableLength = table.length();
        int segmentLength = 7;
        int key = 104;
        boolean lastTable = false;
        int pos = -1;
        while (true) {
            pos++;
            final char[] data = table.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < data.length; i++) {
                data[i] = (char) (data[i] ^ key ^ mask[i % 7]);
            }
            decoded[count++] = new String(data).intern();
            if ((pos += segmentLength) < tableLength) {
                segmentLength = table.charAt(pos);
                continue;
            }
            if (lastTable) {
                break;
            }
            lastTable = true;
            table = "";
            tableLength = table.length();
            segmentLength = 3;
            key = 62;
            pos = -1;
        }
        strings = decoded;
    }
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(strings[26], new PartnerField(TradingPartner.Protocol.AFTP, TradingPartner.Protocol.AGENT, TradingPartner.Protocol.AMAZON_S3,
                    TradingPartner.Protocol.DROPBOX, TradingPartner.Protocol.BOX, TradingPartner.Protocol.FTP, TradingPartner.Protocol.FTPS_EXPLICIT,
                    TradingPartner.Protocol.FTPS_IMPLICIT, TradingPartner.Protocol.GOOGLE_CLOUD_STORAGE, TradingPartner.Protocol.GOOGLE_DRIVE,
                    TradingPartner.Protocol.LOCAL_DIRECTORY, TradingPartner.Protocol.IBM_CLOUD, TradingPartner.Protocol.MICROSOFT_AZURE_FILE_STORAGE,
                    TradingPartner.Protocol.MICROSOFT_AZURE_BLOB_STORAGE, TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE,
                    TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE_2, TradingPartner.Protocol.MICROSOFT_ONEDRIVE,
                    TradingPartner.Protocol.REST, TradingPartner.Protocol.S3_COMPATIBLE, TradingPartner.Protocol.SFTP, TradingPartner.Protocol.SMB,
                    TradingPartner.Protocol.WEBDAV), true, false, strings[17]),
            new PropertyDescriptor(strings[2], new DirectoryField(), true, false, strings[18]),
            new PropertyDescriptor(strings[1], new StringField(), true, false, strings[13]),
            new PropertyDescriptor(strings[10], new BooleanField(false), false, false, strings[13]),
            new PropertyDescriptor(strings[19], new ChoiceField(new String[]{strings[21], strings[3], strings[9]}), true, true, strings[4]),
            new PropertyDescriptor(strings[14], new BooleanField(true), false, true, strings[4]),
            new PropertyDescriptor(strings[0], new IntegerField(1, 1, 99, 1), true, true, strings[11]),
            new PropertyDescriptor(strings[8], new IntegerField(0, 0, 999, 1), true, true, strings[23]),
            new PropertyDescriptor(strings[24], strings[25], new IntegerField(60, 1, Integer.MAX_VALUE, 10), true, true, strings[16]),
            new PropertyDescriptor(strings[6], new DirectoryField(), false, true, strings[22]),
            ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };
    private static final String DESCRIPTION = strings[5];

    protected String localDirectory;
    protected String remoteDirectory;
    protected boolean performChecksum;

    private class SynchronizationSessionListener implements com.elrorio.inet.synchronizer.domain.SynchronizationSessionListener {

        private final CountDownLatch latch;

        private SynchronizationSessionListener(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onStarted(SynchronizationSession session, SynchronizationSession.Result result) {
        }

        @Override
        public void onProgress(SynchronizationSession session, SynchronizationSession.Result result) {
            final SynchronizationSession.Activity[] activities = result.getActivities();
            final SynchronizationSession.Activity activity = activities[activities.length - 1];
            switch (activity.getType()) {
                case FILE_CREATED:
                case FILE_UPDATED:
                    domain.eventBus()
                            .post(new ExternalFileUploadEvent(domain.name(), partner, "", 0, VfsPaths.baseName(activity.getPath()), activity.getPath(), 0, 0, false, new HashMap<>()));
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

    protected volatile boolean interrupted;
    protected volatile UploadDirectoryOperation operation;

    /**
     * Creates trading partner directory upload action.
     */
    public TradingPartnerDirectoryUploadAction() {
        super(strings[12]);
    }

    public String getGroup() {
        return strings[15];
    }
    public String getDescription() {
        return strings[20];
    }    

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Sets remote directory
     *
     * @param remoteDirectory remote directory to upload files in
     */
    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Sets local directory to upload
     *
     * @param localDirectory local directory
     */
    public void setLocalDirectory(String localDirectory) {
        Assert.notNull(localDirectory);
        this.localDirectory = localDirectory;
    }

    /**
     * Same as {@link #setDebugFile(String)}.
     * @param debugFile debug file
     */
    public void setDebugDirectory(String debugFile) {
       setDebugFile(debugFile);
    }

    /**
     * Configures if file checksum should be verified.
     *
     * @param performChecksum <code>true</code> to perform checksum verification.
     */
    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public void interrupt() {
        interrupted = true;
        UploadDirectoryOperation operation = this.operation;
        if (operation != null) {
            operation.cancel();
        }
    }

    public void reset() {
        interrupted = false;
    }

    public int plannedTransfers() {
        return Math.max(threads, 1);
    }

    @Override
    protected void execute() throws Exception {
        final Synchronization synchronization = synchronization();
        final DataProtectionLevel accounts = AccountsFactory.accountsOf(domain, "");
        final RemoteFileAdapterFactory factory = new RemoteFileAdapterFactory(domain);
        final SynchronizationSession session = synchronization.newSessionFor(
                accounts,
                factory,
                FileSelector.ACCEPT_ALL,
                logDirectory(),
                source_ -> {
                    throw new WrappedException();
                },
                factory,
                (command_, result_, dataFactory_) -> {
                    throw new SynchronizationException();
                }
        );
        final CountDownLatch latch = new CountDownLatch(1);
        session.start(new SynchronizationSessionListener(latch));
        latch.await();
        setResultMessage();
    }

    private Path logDirectory() throws Exception {
        if (!TextUtil.isNotBlank(debugFile)) {
            return null;
        }
        final Path path = Paths.get(debugFile).toAbsolutePath().normalize();
        if (!Files.exists(path)) {
            Files.createDirectories(path);
        }
        if (Files.isDirectory(path)) {
            return path;
        } else {
            return path.getParent().toAbsolutePath().normalize();
        }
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
                        TextUtil.isNotBlank(debugFile),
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
            throw new InterruptibleAction.ActionInterruptedException(this);
        } finally {
            cleanup();
        }
    }

    private void setResultMessage() {
        resultMessage = String.format(strings[7], localDirectory);
    }

    /**
     * Connects and changes to the remote directory
     *
     * @throws Exception in case of error
     */
    protected void connect() throws Exception {
        super.connect();
        client.setDir(remoteDirectory);
    }

    /**
     * Inits an instance of upload operation
     */
    protected void initOperation() {
        operation = new UploadDirectoryOperation(postConnectOperation, new java.io.File(localDirectory), null,
            retryLimit, retryInterval, threads);
    }

    /**
     * Executes upload operation cycle
     *
     * @throws Exception in case of error
     */
    protected void runOperation() throws Exception {
        if (interrupted) {
            throw new InterruptibleAction.ActionInterruptedException(this);
        }
        operation.applyTo(client);
    }

}
