package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.filetransfer.UploadFileOperation;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.util.StringUtil;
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

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] STRINGS;

    static {
        // the string table is stored as two encoded blobs of length-prefixed chunks
        String[] decoded = new String[62];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 3;
        int offset = -1;
        int key = 74;
        boolean secondPart = false;
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = 5;
            offset = -1;
            key = 62;
        }
        STRINGS = decoded;

        DESCRIPTION = STRINGS[52];

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(
                        STRINGS[41],
                        new PartnerField(
                                STRINGS[31],
                                STRINGS[6],
                                STRINGS[22],
                                STRINGS[8],
                                STRINGS[50],
                                STRINGS[27],
                                STRINGS[0],
                                STRINGS[10],
                                STRINGS[46],
                                STRINGS[47],
                                STRINGS[16],
                                STRINGS[59],
                                STRINGS[15],
                                STRINGS[36],
                                STRINGS[25],
                                STRINGS[39],
                                STRINGS[44],
                                STRINGS[34],
                                STRINGS[38],
                                STRINGS[19],
                                STRINGS[56]),
                        true,
                        false,
                        STRINGS[7])
                ,
                new PropertyDescriptor(
                        STRINGS[21],
                        new FileField(),
                        true,
                        false)
                ,
                new PropertyDescriptor(
                        STRINGS[30],
                        new StringField(),
                        false,
                        false)
                ,
                new PropertyDescriptor(
                        STRINGS[9],
                        new BooleanField(true),
                        false,
                        false)
                ,
                new PropertyDescriptor(
                        STRINGS[23],
                        new BooleanField(false),
                        false,
                        false)
                ,
                new PropertyDescriptor(
                        STRINGS[54],
                        new BooleanField(false),
                        true,
                        true)
                ,
                new PropertyDescriptor(
                        STRINGS[58],
                        new ChoiceField(
                                false,
                                new String[]{
                                        STRINGS[29],
                                        STRINGS[51],
                                        STRINGS[48],
                                        STRINGS[11]}),
                        false,
                        true,
                        STRINGS[4])
                ,
                new PropertyDescriptor(
                        STRINGS[17],
                        new StringField(),
                        false,
                        true,
                        STRINGS[45])
                ,
                new PropertyDescriptor(
                        STRINGS[12],
                        new IntegerField(80, 1, 65535, 1),
                        false,
                        true,
                        STRINGS[45])
                ,
                new PropertyDescriptor(
                        STRINGS[61],
                        new ChoiceField(
                                new String[]{
                                        STRINGS[55],
                                        STRINGS[40],
                                        STRINGS[3]}),
                        true,
                        true,
                        STRINGS[1])
                ,
                new PropertyDescriptor(
                        STRINGS[20],
                        new BooleanField(true),
                        false,
                        true,
                        STRINGS[42])
                ,
                new PropertyDescriptor(
                        STRINGS[24],
                        new IntegerField(0, 0, 999, 1),
                        true,
                        true,
                        STRINGS[49])
                ,
                new PropertyDescriptor(
                        STRINGS[14],
                        STRINGS[57],
                        new IntegerField(60),
                        true,
                        true,
                        STRINGS[60])
                ,
                new PropertyDescriptor(
                        STRINGS[13],
                        new StringField(),
                        false,
                        true,
                        STRINGS[26])
                ,
                new PropertyDescriptor(
                        STRINGS[43],
                        new BooleanField(false),
                        false,
                        true,
                        STRINGS[26])
                ,
                new PropertyDescriptor(
                        STRINGS[53],
                        new FileField(),
                        false,
                        true)
                ,
                ACTION_PRIORITY_DESCRIPTOR
                ,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR
                ,
                LOG_ACTION_DESCRIPTOR
        };
        
    }
    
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

    public TradingPartnerFileUploadAction() {
        super(STRINGS[33]);
    }

    @Override
    public String getDescription() {
        return STRINGS[5];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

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

    @Override
    public void interrupt() {
        interrupted = true;
        UploadFileOperation operation = this.operation;
        if (operation != null) {
            operation.cancel();
        }
    }

    @Override
    public void reset() {
        interrupted = false;
        transferStrategy = UploadFileOperation.TransferStrategy.ALWAYS_RESUME;
    }

    @Override
    public int plannedTransfers() {
        return 1;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner tp = domain.getTradingPartner(partner);
        if (STRINGS[32].equalsIgnoreCase(tp.getProtocol())
                || STRINGS[18].equalsIgnoreCase(tp.getProtocol())) {
            DomainContext context = new DomainContext(domain);
            Account localAccount = AccountsFactory.accountFor("", domain);
            Account partnerAccount = AccountsFactory.accountFor(tp.getName(), domain);
            try (com.elrorio.inet.synchronizer.domain.File source = localAccount.fileFor(context, localFile, StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null);
                 com.elrorio.inet.synchronizer.domain.File directory = partnerAccount.directoryFor(context, remoteDirectory, StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null);
                 com.elrorio.inet.synchronizer.domain.File destination = directory.resolveFile(source.name())) {
                if (overwriteIfFileExists || !destination.exists()) {
                    long copied = source.copyTo(destination, 0L, new AtomicBoolean(false), com.elrorio.inet.synchronizer.domain.File.CopyProgressListener.NULL);
                    domain.getEventBus().post(new ExternalFileUploadEvent(
                            domain.getName(),
                            partner,
                            "",
                            0,
                            Paths.get(localFile).getFileName().toString(),
                            localFile,
                            copied,
                            false,
                            new HashMap<>()));
                    if (deleteOnSuccess) {
                        try {
                            source.delete();
                        } catch (Exception e) {
                            logger.log(Level.WARNING, String.format(STRINGS[28], source.name()));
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
            } catch (FileExistsException ignored) {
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
            AS2FileTransfer as2FileTransfer = (AS2FileTransfer) client;
            as2FileTransfer.setSubject(as2Subject);
            as2FileTransfer.setChunkEncodingRequired(as2ChunkEncodingRequired);
        }
        if (proxyType != null && !STRINGS[35].equalsIgnoreCase(proxyType)) {
            if (proxyHost != null) {
                client.setProxyType(proxyType);
                client.setProxyHost(proxyHost, proxyPort);
            }
        }
        target = new File(localFile);
    }
    
    protected void assertFileUploadAllowed() throws Exception {
        if (!overwriteIfFileExists && client.exists(remoteDirectory + ""   + target.getName())) {
            throw new FileExistsException();
        }
    }
    
    protected void initOperation() {
        operation = new UploadFileOperation(postConnectOperation, target, remoteDirectory != null && !remoteDirectory.isEmpty() ? new RemoteDirectory.PathDirectory(remoteDirectory) : new RemoteDirectory.CurrentDirectory(), null, transferStrategy, retryLimit, retryInterval, deleteOnSuccess, new UploadFileOperation.NullListener());
    }
    
    protected void runOperation() throws Exception {
        if (interrupted) {
            throw new ActionInterruptedException(this);
        }
        operation.applyTo(client);
    }

    protected void setSuccessMessage() {
        resultMessage = String.format(STRINGS[37], localFile);
    }
    
    private void setFileExistsMessage() {
        resultMessage = String.format(STRINGS[2], localFile);

    }

    // each character is XORed with the key and a position-dependent mask
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
