package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadFileOperation;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

public class TradingPartnerFileUploadAction extends AbstractTradingPartnerAction implements InterruptibleAction, TransferAction {

    //+---------------------------------------------------------------
    //| String Keys
    //+---------------------------------------------------------------
    private static final String[] strings;
    protected static final String DESCRIPTION;

    static {
        String[] decoded = new String[64];
        int count = 0;
        // each blob holds segments; the first segment length is given here, every following one is prefixed by its length char
        String[] blobs = { "", "" };
        int[] firstLengths = { 15, 9 };
        int[] keys = { 91, 112 };
        for (int blobIndex = 0; blobIndex < blobs.length; blobIndex++) {
            String blob = blobs[blobIndex];
            int length = firstLengths[blobIndex];
            int offset = 0;
            while (true) {
                decoded[count++] = decode(blob.substring(offset, offset + length), keys[blobIndex]);
                offset += length;
                if (offset >= blob.length()) {
                    break;
                }
                length = blob.charAt(offset);
                offset++;
            }
        }
        strings = decoded;
        DESCRIPTION = strings[47];
    }

    //+---------------------------------------------------------------
    //| PropertyDescriptors
    //+---------------------------------------------------------------
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(strings[57], new PartnerField(strings[42], strings[8],
                    strings[15], strings[6], strings[46], strings[2],
                    strings[33], strings[7], strings[5], strings[26],
                    strings[18], strings[0], strings[62], strings[39],
                    strings[48], strings[23], strings[43], strings[27],
                    strings[45], strings[37], strings[49], strings[31],
                    strings[55]), true, false, strings[11]),
            new PropertyDescriptor(strings[14], new FileField(), true, false),
            new PropertyDescriptor(strings[59], new StringField(), false, false),
            new PropertyDescriptor(strings[4], new BooleanField(true), false, false),
            new PropertyDescriptor(strings[1], new BooleanField(false), false, false),
            new PropertyDescriptor(strings[34], new BooleanField(false), true, true),
            new PropertyDescriptor(strings[10], new ChoiceField(false, new String[] { strings[50], strings[61], strings[56],  strings[22]}), false, true, strings[51]),
            new PropertyDescriptor(strings[9], new StringField(), false, true, strings[29]),
            new PropertyDescriptor(strings[53], new IntegerField(80, 1, 65535, 1), false, true, strings[29]),
            new PropertyDescriptor(strings[63], new ChoiceField(new String[] { strings[24], strings[17], strings[36] }), true, true, strings[28]),
            new PropertyDescriptor(strings[38], new BooleanField(true), false, true, strings[30]),
            new PropertyDescriptor(strings[58], new IntegerField(0, 0, 999, 1), true, true, strings[20]),
            new PropertyDescriptor(strings[21], strings[40], new IntegerField(60), true, true, strings[19]),
            new PropertyDescriptor(strings[32], new StringField(), false, true, strings[60]),
            new PropertyDescriptor(strings[3], new BooleanField(false), false, true, strings[60]),
            new PropertyDescriptor(strings[41], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    //+---------------------------------------------------------------
    //| Variables
    //+---------------------------------------------------------------
    protected String localFile;
    protected String remoteDirectory;
    protected boolean overwriteIfFileExists = true;
    protected boolean performChecksum;
    protected boolean deleteOnSuccess;
    protected String as2Subject;
    protected boolean as2ChunkEncodingRequired;
    protected String proxyType;
    protected String proxyHost;
    protected int proxyPort;
    protected UploadFileOperation.TransferStrategy transferStrategy = UploadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT;

    protected File target;

    protected volatile boolean interrupted;
    protected volatile UploadFileOperation operation;

    //+---------------------------------------------------------------
    //| Constructors
    //+---------------------------------------------------------------
    public TradingPartnerFileUploadAction() {
        super(strings[12]);
    }

    //+---------------------------------------------------------------
    //| Interface implementations
    //+---------------------------------------------------------------
    public String getDescription() {
        return strings[44];
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    //+---------------------------------------------------------------
    //| Getters and setters
    //+---------------------------------------------------------------
    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public void setDeleteOnSuccess(boolean deleteOnSuccess) {
        this.deleteOnSuccess = deleteOnSuccess;
    }

    public void setAs2Subject(String as2Subject) {
        this.as2Subject = as2Subject;
    }

    public void setAs2ChunkEncodingRequired(boolean as2ChunkEncodingRequired) {
        this.as2ChunkEncodingRequired = as2ChunkEncodingRequired;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    //+---------------------------------------------------------------
    //| Operation-related methods
    //+---------------------------------------------------------------
    public void interrupt() {
        interrupted = true;
        UploadFileOperation operation = this.operation;
        if (operation != null) {
            operation.cancel();
        }
    }

    public void reset() {
        interrupted = false;
        transferStrategy = UploadFileOperation.TransferStrategy.ALWAYS_RESUME;
    }

    public int plannedTransfers() {
        return 1;
    }

    protected void execute() throws Exception {
        TradingPartner partner = domain.getTradingPartner(this.partner);

        if (strings[25].equalsIgnoreCase(partner.getProtocol()) ||
                strings[35].equalsIgnoreCase(partner.getProtocol())) {

            RemoteFileSourceFactory factory = new RemoteFileSourceFactory(domain);
            Account source = AccountsFactory.accountFor("", domain);
            Account destination = AccountsFactory.accountFor(partner.getName(), domain);
            try (com.elrorio.inet.synchronizer.domain.File file = source.fileFor(factory, localFile, StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null);
                 com.elrorio.inet.synchronizer.domain.File tempDirectory = destination.directoryFor(factory, remoteDirectory, StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null);
                 com.elrorio.inet.synchronizer.domain.File tempFile = tempDirectory.resolveFile(file.name())) {
                if (overwriteIfFileExists || !tempFile.exists()) {
                    long bytes = file.copyTo(tempFile, 0L, new AtomicBoolean(false), com.elrorio.inet.synchronizer.domain.File.CopyProgressListener.NULL);
                    domain.getEventBus().post(new ExternalFileUploadEvent(domain.getName(), this.partner, "", 0,
                            Paths.get(localFile).getFileName().toString(), localFile, bytes, false, new HashMap<>()));
                    if (deleteOnSuccess) {
                        try {
                            file.delete();
                        } catch (Exception ignored) {
                            logger.log(Level.WARNING, String.format(strings[16], file.name()));
                        }
                    }
                    setSuccessMessage();
                } else {
                    setFileExistsMessage();
                }
            }
        } else {
            init();
            try {
                connect();

                assertFileUploadAllowed();
                initOperation();
                runOperation();

                setSuccessMessage();
            } catch (TransferOperationCancelledException e) {
                throw new ActionInterruptedException(this);
            } catch (FileExistsException e) {
                setFileExistsMessage();
            } finally {
                cleanup();
            }
        }
    }

    protected void init() throws Exception {
        initClient();
        client.setChecksumVerificationRequired(performChecksum);
        client.setPreserveFileUploadTimestamp(true);

        if (client instanceof AS2FileTransfer) {
            AS2FileTransfer client = (AS2FileTransfer) this.client;

            client.setSubject(as2Subject);
            client.setChunkEncodingRequired(as2ChunkEncodingRequired);
        }

        if ((proxyType != null) && (!strings[13].equalsIgnoreCase(proxyType)) && (proxyHost != null)) {
            client.setProxyType(proxyType);
            client.setProxyHost(proxyHost, proxyPort);
        }

        target = new File(localFile);
    }

    protected void assertFileUploadAllowed() throws Exception {
        if (!overwriteIfFileExists && client.exists(remoteDirectory + "" + target.getName())) {
            throw new FileExistsException();
        }
    }

    protected void initOperation() {
        operation = new UploadFileOperation(
                postConnectOperation,
                target,
                (remoteDirectory == null) || (remoteDirectory.isEmpty()) ? new RemoteDirectory.CurrentDirectory() : new RemoteDirectory.PathDirectory(remoteDirectory),
                null,
                transferStrategy,
                retryLimit,
                retryInterval,
                deleteOnSuccess,
                new UploadFileOperation.NullListener()
        );
    }

    protected void runOperation() throws Exception {
        if (interrupted) {
            throw new ActionInterruptedException(this);
        }

        operation.applyTo(client);
    }

    protected void setSuccessMessage() {
        resultMessage = String.format(strings[52], localFile);
    }

    private void setFileExistsMessage() {
        resultMessage = String.format(strings[54], localFile);
    }

    private static String decode(String segment, int key) {
        int[] masks = { 27, 90, 19, 75, 64, 14, 69 };
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
