package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.DownloadFileOperation;
import com.elrorio.filetransfer.RemoteDirectory;
import com.elrorio.filetransfer.TransferOperationCancelledException;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Timing;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

public class TradingPartnerFileDownloadAction
    extends AbstractTradingPartnerAction
    implements InterruptibleAction,TransferAction {

    private static final String[] strings = decodeStrings();

    protected static final String DESCRIPTION = (strings[3]);

    protected static final PropertyDescriptor[] DESCRIPTORS =
        new PropertyDescriptor[] {
            new PropertyDescriptor(strings[32], new PartnerField(strings[23], strings[15], strings[35], strings[6], strings[10], strings[39], strings[44], strings[37], strings[28], strings[11], strings[42], strings[46], strings[16], strings[19], strings[22], strings[26], strings[33], strings[2], strings[7], strings[5], strings[29], strings[14], strings[9]), true, false, strings[24]),
            new PropertyDescriptor(strings[0], new StringField(), true, false),
            new PropertyDescriptor(strings[13], new FileField(), true, false),
            new PropertyDescriptor(strings[31], new BooleanField(false), false, false),
            new PropertyDescriptor(strings[45], new ChoiceField(new String[] { strings[1], strings[34], strings[17] }),true, true, strings[25]),
            new PropertyDescriptor(strings[27], new BooleanField(true), false, true, strings[38]),
            new PropertyDescriptor(strings[43], new IntegerField(0, 0, 999, 1), true, true, strings[20]),
            new PropertyDescriptor(strings[30], strings[40], new IntegerField(60, 1, Integer.MAX_VALUE, 10), true, true, strings[21]),
            new PropertyDescriptor(strings[8], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR,
        };

    protected String remoteFile;
    protected String localFile;
    protected boolean performChecksum;

    protected DownloadFileOperation.TransferStrategy transferStrategy = DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT;

    protected volatile boolean interrupted;
    protected volatile DownloadFileOperation operation;

    public TradingPartnerFileDownloadAction() {
        super(strings[18]);
    }

    @Override
    public String getDescription() {
        return strings[36];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteFile(String remoteFile) {
        Assert.notNull(remoteFile);
        this.remoteFile = remoteFile;
    }

    public void setLocalFile(String localFile) {
        Assert.notNull(localFile);
        this.localFile = localFile;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DownloadFileOperation operation = this.operation;
        if(operation != null) {
            operation.cancel();
        }
    }

    @Override
    public void reset() {
        interrupted = false;
        transferStrategy = DownloadFileOperation.TransferStrategy.ALWAYS_RESUME;
    }

    @Override
    public int plannedTransfers() {
        return 1;
    }

    @Override
    protected void execute() throws Exception {
        to_lin:
        {
            try {
                TradingPartner trandingPartner = domain.findTradingPartner(partner);
                if(strings[12].equalsIgnoreCase(trandingPartner.getProtocol()) || strings[4].equalsIgnoreCase(trandingPartner.getProtocol())) {
                    DomainAdapter adapter = new DomainAdapter(domain);

                    Account source = AccountsFactory.accountFor(trandingPartner.getName(), domain);
                    Account destination = AccountsFactory.accountFor("", domain);

                    Path debugFileSrc;

                    {
                        String path = remoteFile;
                        debugFileSrc = !StringUtils.isNotEmpty(debugFile) ? null : Paths.get(debugFile);
                        File sourceFile = source.fileFor(adapter, path, debugFileSrc);
                        Throwable tsrc = null;
                        try {
                            Path debugStrDst;
                            {
                                String path1 = localFile;
                                debugStrDst = !StringUtils.isNotEmpty(debugFile) ? null : Paths.get(debugFile);
                                File destinationFile = destination.fileFor(adapter, path1, debugStrDst);
                                Throwable tdest = null;
                                try {
                                    long startTs = Timing.now();
                                    long bytesRead = sourceFile.copyTo(destinationFile, 0, new AtomicBoolean(false), File.CopyProgressListener.NULL);
                                    domain.eventBus().post(new ExternalFileDownloadEvent(domain.name(), partner, "", 0, destinationFile.name(), destinationFile.path(), bytesRead, Timing.elapsedSince(startTs), false));
                                } catch (Throwable e) {
                                    tdest = e;
                                    throw e;
                                } finally {
                                    if (destinationFile != null) {
                                        if (tdest != null) {
                                            try {
                                                destinationFile.close();
                                            } catch (Throwable tdest1) {
                                                tdest.addSuppressed(tdest1);
                                            }
                                        } else {
                                            destinationFile.close();
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            tsrc = e;
                            throw e;
                        } finally {
                            if (sourceFile != null) {
                                if (tsrc != null) {
                                    try {
                                        sourceFile.close();
                                    } catch (Throwable tsrc1) {
                                        tsrc.addSuppressed(tsrc1);
                                    }
                                } else {
                                    sourceFile.close();
                                }
                            }
                        }
                    }
                    break to_lin;
                }
                initClient();
                client.setChecksumVerificationRequired(performChecksum);
                client.setPreserveFileDownloadTimestamp(true);
                try {
                    java.io.File file = new java.io.File(localFile);
                    connect();
                    initOperation(file);
                    runOperation();
                } catch (TransferOperationCancelledException e) {
                    throw new ActionInterruptedException(this);
                } finally {
                    cleanup();
                }
            } catch (Throwable failure) {
                throw sneakyThrow(failure);
            }
        }
        setResultMessage();
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[41], remoteFile);
    }

    private void initOperation(java.io.File file) {
        operation =
            new DownloadFileOperation(
                postConnectOperation,
                new RemoteDirectory.CurrentDirectory(),
                remoteFile,
                file,
                transferStrategy,
                retryLimit,
                retryInterval,
                false,
                new DownloadFileOperation.NullListener());
    }

    private void runOperation() throws Exception {
        try {
            if (interrupted) {
                throw new ActionInterruptedException(this);
            }
            operation.applyTo(client);
        } catch (Exception failure) {
            throw sneakyThrow(failure);
        }
    }

    // Rethrows any throwable without wrapping it, bypassing checked-exception declarations
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes the string table: two segments of length-prefixed chunks, each char XOR-ed with a seed and a rotating key
    private static String[] decodeStrings() {
        String[] table = new String[47];
        int count = decodeSegment("", '\n', 17, table, 0);
        decodeSegment("", '\f', 112, table, count);
        return table;
    }

    private static int decodeSegment(String data, int firstLength, int seed, String[] table, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (seed ^ keyAt(i)));
            }
            table[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
            index++;
        }
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 21;
            case 1:
                return 75;
            case 2:
                return 114;
            case 3:
                return 102;
            case 4:
                return 84;
            case 5:
                return 17;
            default:
                return 101;
        }
    }
}
