package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadDirectoryOperation;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
import com.elrorio.inet.synchronizer.domain.Accounts;
import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandRegistry;
import com.elrorio.inet.synchronizer.domain.ErrorListener;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.SessionListener;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.SynchronizationException;
import com.elrorio.inet.synchronizer.domain.SynchronizationMode;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;
import com.elrorio.util.UtilException;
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

public class TradingPartnerDirectoryUploadAction extends AbstractTradingPartnerAction implements
                                                                                      InterruptibleAction,
                                                                                      TransferAction {
    
    private static final String    DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    
    protected String localDirectory;
    protected String remoteDirectory;
    protected boolean performChecksum;
    
    protected volatile boolean interrupted;
    protected volatile UploadDirectoryOperation operation;
    
    public TradingPartnerDirectoryUploadAction() {
        super(strings[18]);
    }

    @Override
    public String getDescription() {
        return strings[20];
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
        UploadDirectoryOperation localOperation = operation;
        if (localOperation != null) {
            localOperation.cancel();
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
        RemoteFileSourceFactory fileSourceFactory = new RemoteFileSourceFactory(domain);
        CommandRegistry commandRegistry = destinationDir -> { throw new UtilException(); };
        ErrorListener errorListener = (file, exception, errorHandler) -> { throw new SynchronizationException(); };
        SynchronizationSession session = synchronization.newSessionFor(accounts, fileSourceFactory, logDirectory(),
                                                                       commandRegistry, fileSourceFactory, errorListener);
        
        CountDownLatch latch = new CountDownLatch(1);
        SessionListener sessionListener = new SynchronizationSessionListener(latch);
        
        session.start(sessionListener);
        latch.await();
        
        setResultMessage();
    }
    
    private Path logDirectory() throws Exception {
        if (!StringUtils.isNotBlank(debugFile)) {
            return null;
        }
        
        Path path = Paths.get(debugFile).toAbsolutePath().normalize();
        
        boolean pathExists = Files.exists(path);
        if (!pathExists) {
            Files.createDirectories(path);
        }
        
        boolean isDirectory = Files.isDirectory(path);
        return isDirectory? path : path.getParent().toAbsolutePath().normalize();
    }
    
    private Synchronization synchronization() {
        Synchronization.Snapshot snapshot = new Synchronization.Snapshot(triggerName, "", partner, localDirectory,
                                                                         remoteDirectory, true,
                                                                         File.CopyCondition.ALWAYS, 0L,
                                                                         SynchronizationMode.BACKUP, new Schedule(),
                                                                         null, null, null, null, null, null, false, null, null,
                                                                         StringUtils.isNotBlank(debugFile), true, null, 0);
        
        return new Synchronization(snapshot);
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
        catch (TransferOperationCancelledException e) {
            throw new InterruptibleAction.ActionInterruptedException(this);
        }
        finally {
            cleanup();
        }
    }
    
    private void setResultMessage() {
        resultMessage = String.format(strings[25], localDirectory);
    }
    
    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setDir(remoteDirectory);
    }
    
    protected void initOperation() {
        operation = new UploadDirectoryOperation(postConnectOperation, new java.io.File(localDirectory),
                                                 null, retryLimit, retryInterval, threads);
    }


    protected void runOperation() throws Exception {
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
        public void onStarted(SynchronizationSession session, SynchronizationSession.Result result) {}

        @Override
        public void onProgress(SynchronizationSession session, SynchronizationSession.Result result) {
            SynchronizationSession.Activity[] activities = result.getActivities();
            SynchronizationSession.Activity lastActivity = activities[activities.length - 1];
            switch (lastActivity.getType()) {
                case FILE_CREATED:
                case FILE_UPDATED:
                    domain.eventBus()
                          .post(new ExternalFileUploadEvent(domain.name(),
                                                            partner,
                                                            "",
                                                            0,
                                                            VfsPaths.baseName(lastActivity.getPath()),
                                                            lastActivity.getPath(),
                                                            0L,
                                                            false,
                                                            new HashMap<>()));
                    break;
            }
        }

        @Override
        public void onCommandProcessStarted(SynchronizationSession session, CommandProcess process,
                                            CommandProcess.Result result) {}

        @Override
        public void onCommandProcessCompleted(SynchronizationSession session, CommandProcess process,
                                              CommandProcess.Result result) {}

        @Override
        public void onCompleted(SynchronizationSession session, SynchronizationSession.Result result) {
            latch.countDown();
        }
    }

    private static final String[] strings;

    // Decodes the obfuscated string table, then builds the descriptors that use it.
    static {
        String[] decoded = new String[44];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001e';
        int offset = -1;
        nextChunk: while (true) {
            int key = 30;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int batch = -1;
            while (true) {
                int currentBatch = batch;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int chunkKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            switch (currentBatch) {
                                case 0: {
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    DESCRIPTION = strings[6];
                                    DESCRIPTORS = new PropertyDescriptor[] {
                                        new PropertyDescriptor(strings[2],
                                                               new PartnerField(strings[16], strings[22], strings[14], strings[33], strings[38],
                                                                                strings[19], strings[13], strings[32], strings[23], strings[39],
                                                                                strings[9], strings[26], strings[24], strings[21], strings[10],
                                                                                strings[0], strings[3], strings[17], strings[4], strings[37],
                                                                                strings[43]), true, false, strings[11]),
                                        new PropertyDescriptor(strings[42], new DirectoryField(), true, false),
                                        new PropertyDescriptor(strings[34], new StringField(), true, false),
                                        new PropertyDescriptor(strings[41], new BooleanField(false), false, false),
                                        new PropertyDescriptor(strings[15],
                                                               new ChoiceField(new String[] {strings[35], strings[12], strings[5]}),
                                                               true, true, strings[7]),
                                        new PropertyDescriptor(strings[8], new IntegerField(1, 1, 99, 1), true, true, strings[36]),
                                        new PropertyDescriptor(strings[29], new BooleanField(true), false, true, strings[36]),
                                        new PropertyDescriptor(strings[30], new IntegerField(0, 0, 999, 1), true, true, strings[40]),
                                        new PropertyDescriptor(strings[28], strings[1], new IntegerField(60), true, true, strings[31]),
                                        new PropertyDescriptor(strings[27], new DirectoryField(), false, true),
                                        ACTION_PRIORITY_DESCRIPTOR,
                                        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                                        LOG_ACTION_DESCRIPTOR,
                                    };
                                    break nextChunk;
                                }
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue nextChunk;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000e';
                                    offset = -1;
                                    break;
                            }
                            key = 61;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            batch = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int charKey = chunkKey;
                    char[] target = chars;
                    int index = position;
                    while (true) {
                        char current = target[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 27;
                                break;
                            case 1:
                                mask = 83;
                                break;
                            case 2:
                                mask = 91;
                                break;
                            case 3:
                                mask = 35;
                                break;
                            case 4:
                                mask = 23;
                                break;
                            case 5:
                                mask = 43;
                                break;
                            default:
                                mask = 49;
                                break;
                        }
                        target[index] = (char) (current ^ (charKey ^ mask));
                        position++;
                        if (chunkKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        charKey = chunkKey;
                        target = chars;
                        index = chunkKey;
                    }
                }
            }
        }
    }
}
