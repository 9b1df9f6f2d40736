package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.TradingPartnerTransfer;
import com.elrorio.inet.filetransfer.TradingPartnerTransferRequest;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

public class TradingPartnerFileDownloadAction extends AbstractAction {
    private static final String BINARY_MODE;
    private static final String ASCII_MODE;
    private static final String AUTO_MODE;
    private static final String DESCRIPTION;

    static {
        AUTO_MODE = decodeString(toKeyedChars(""));
        DESCRIPTION = decodeString(toKeyedChars(""));
        BINARY_MODE = decodeString(toKeyedChars(""));
        ASCII_MODE = decodeString(toKeyedChars(""));
    }

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, new ChoiceField(false)),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, new FileField()),
            new PropertyDescriptor(decodeString(toKeyedChars("")), false, new ChoiceField(new String[]{BINARY_MODE, ASCII_MODE, AUTO_MODE})),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decodeString(toKeyedChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    private static final String[] strings = {
            /* 000 */ decodeString(toKeyedChars("")),
            /* 001 */ decodeString(toKeyedChars(""))
    };

    private String partner;
    private String remoteFile;
    private String localFile;
    private String transferMode;
    private boolean performChecksum;
    private int retryLimit;
    private int retryInterval;
    private boolean passive;
    private String debugFile;

    public TradingPartnerFileDownloadAction() {
        super(strings[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setPartner(String value) {
        Assert.notNull(value);
        partner = value;
    }

    public void setRemoteFile(String value) {
        Assert.notNull(value);
        remoteFile = value;
    }

    public void setLocalFile(String value) {
        Assert.notNull(value);
        localFile = value;
    }

    public void setTransferMode(String value) {
        Assert.notNull(value);
        transferMode = value;
    }

    public void setPerformChecksum(boolean value) {
        performChecksum = value;
    }

    public void setRetryLimit(int value) {
        retryLimit = value;
    }

    public void setRetryInterval(int value) {
        retryInterval = value * 1000;
    }

    public void setPassive(boolean value) {
        passive = value;
    }

    public void setDebugFile(String value) {
        debugFile = value;
    }

    @Override
    protected void execute() throws Exception {
        boolean b = AbstractRemoteAction.fallThrough;

        TradingPartnerTransfer client = getTransfer();
        File dst = new File(localFile);
        dst.delete();
        try {
            Callable<Void> transfer = new DownloadFile(client, remoteFile, dst, transferMode, performChecksum);
            new Attemptable<Void>(transfer, retryInterval, retryLimit + 1).call();
            fireExternalFileDownloaded(client, dst);
            resultMessage = String.format(strings[0], remoteFile);
        } finally {
            IOTools.close(client.getDebugStream());
        }
        if (AbstractEvent.flipFlags) AbstractRemoteAction.fallThrough = !b;
    }

    private TradingPartnerTransfer getTransfer() throws Exception {
        TradingPartnerTransfer client = domain.post(new TradingPartnerTransferRequest(partner)).getTransfer();
        client.setPassive(passive);
        client.setLocalDir(new File(localFile).getParentFile());
        setupLogging(client);
        return client;
    }

    private void setupLogging(TradingPartnerTransfer client) throws Exception {
        if (!StringTools.isValidString(debugFile)) return;
        makeDebugFileDirectory();
        client.setDebugStream(new PrintStream(new FileOutputStream(debugFile, true)));
        client.setDebug(true);
    }

    private void makeDebugFileDirectory() throws Exception {
        FileTools.createDirectory(new File(debugFile).getParentFile());
    }

    protected void fireExternalFileDownloaded(TradingPartnerTransfer client, File dst) {
        new ExternalFileDownloadEvent(
                domain, client.getHostname(), client.getPort(), dst.getName(), dst.getAbsolutePath(), dst.length(), false
        ).fire();
    }

    // Applies the single-character key to short strings before decoding.
    private static char[] toKeyedChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 96;
        }
        return c;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decodeString(char[] c) {
        int l = c.length;
        char[] b = c;
        for (int i = 0; l > i; ++i) {
            char[] chars = b;
            int i1 = i;
            char c1 = chars[i1];
            int d;
            switch (i % 5) {
                case 0:
                    d = 62;
                    break;
                case 1:
                    d = 12;
                    break;
                case 2:
                    d = 43;
                    break;
                case 3:
                    d = 34;
                    break;
                default:
                    d = 96;
                    break;
            }
            chars[i1] = (char) (c1 ^ d);
        }
        return new String(b).intern();
    }

    private static class DownloadFile implements Callable<Void> {
        private final TradingPartnerTransfer client;
        private final String remoteFile;
        private final File localFile;
        private final String transferMode;
        private final boolean performChecksum;
        private static final String[] strings = new String[]{
                /* 000 */ decodeString(toKeyedChars("")),
                /* 001 */ decodeString(toKeyedChars(""))
        };

        private DownloadFile(TradingPartnerTransfer client, String remoteFile, File localFile, String transferMode, boolean performChecksum) {
            this.client = client;
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        public Void call() throws Exception {
            try {
                client.connect();
                setupTransferMode();
                downloadFile();
                checkIntegrity();
                return null;
            } finally {
                client.disconnect();
            }
        }

        // Falls through to the following modes only while the shared flag is set.
        private void setupTransferMode() throws Exception {
            boolean b = AbstractRemoteAction.fallThrough;
            if (strings[1].equals(transferMode)) {
                client.setBinary();
                if (!b) return;
            }
            if (strings[0].equals(transferMode)) {
                client.setAscii();
                if (!b) return;
            }
            client.setAuto(true);
        }

        // Resumes a partial download, falling back to a full download if resuming fails.
        private void downloadFile() throws Exception {
            if (shouldResumeDownload()) {
                try {
                    client.resumeDownload(remoteFile, localFile.length());
                    return;
                } catch (Exception e) {
                    client.download(localFile.getName(), remoteFile);
                    if (!AbstractRemoteAction.fallThrough) return;
                }
            }
            client.download(localFile.getName(), remoteFile);
        }

        private boolean shouldResumeDownload() {
            return localFile.length() > 0;
        }

        private void checkIntegrity() throws Exception {
            if (performChecksum) {
                client.checksum(localFile, remoteFile);
            }
        }

        private static char[] toKeyedChars(String in) {
            char[] chars = in.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 91;
            }
            return chars;
        }

        private static String decodeString(char[] toDecode) {
            int length = toDecode.length;
            char[] binaryChars = toDecode;
            for (int i = 0; length > i; ++i) {
                char[] characters = binaryChars;
                int index = i;
                char codeShift = characters[index];
                int i1;
                switch (i % 5) {
                    case 0:
                        i1 = 8;
                        break;
                    case 1:
                        i1 = 124;
                        break;
                    case 2:
                        i1 = 16;
                        break;
                    case 3:
                        i1 = 31;
                        break;
                    default:
                        i1 = 91;
                        break;
                }
                characters[index] = (char) (codeShift ^ i1);
            }
            return new String(binaryChars).intern();
        }
    }
}
