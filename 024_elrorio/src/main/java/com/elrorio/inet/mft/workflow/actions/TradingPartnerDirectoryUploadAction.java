package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.inet.filetransfer.TradingPartnerTransfer;
import com.elrorio.inet.filetransfer.TradingPartnerTransferRequest;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class TradingPartnerDirectoryUploadAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final String BINARY_MODE;
    private static final String ASCII_MODE;
    private static final String AUTO_MODE;

    static {
        ASCII_MODE = decodeString(toKeyedChars(""));
        AUTO_MODE = decodeString(toKeyedChars(""));
        BINARY_MODE = decodeString(toKeyedChars(""));
        DESCRIPTION = decodeString(toKeyedChars(""));
    }

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, new ChoiceField(false)),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true),
            new PropertyDescriptor(decodeString(toKeyedChars("")), false, new ChoiceField(new String[]{BINARY_MODE, ASCII_MODE, AUTO_MODE})),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(decodeString(toKeyedChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(decodeString(toKeyedChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    private static final String[] strings = new String[]{
            /* 000 */ decodeString(toKeyedChars("")),
            /* 001 */ decodeString(toKeyedChars(""))
    };


    private String partner;
    private String localDirectory;
    private String remoteDirectory;
    private String transferMode;
    private boolean performChecksum;
    private int retryLimit;
    private int retryInterval;
    private boolean passive;
    private String debugFile;

    public TradingPartnerDirectoryUploadAction() {
        super(strings[0]);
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

    public void setRemoteDirectory(String value) {
        Assert.isValidString(value);
        remoteDirectory = value;
    }

    public void setLocalDirectory(String value) {
        Assert.notNull(value);
        localDirectory = value;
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
        TradingPartnerTransfer client = getTransfer();
        try {
            client.connect();
            client.setDir(remoteDirectory);
            setupTransferMode(client);
            client.uploadDir(new File(localDirectory), retryLimit, performChecksum, null);
            resultMessage = String.format(strings[1], localDirectory);
        } finally {
            client.disconnect();
            IOTools.close(client.getDebugStream());
        }
    }

    private TradingPartnerTransfer getTransfer() throws Exception {
        TradingPartnerTransfer client = domain.post(new TradingPartnerTransferRequest(partner)).getTransfer();
        client.setPassive(passive);
        client.addFileTransferListener(new EventConverter(domain, client));
        setupLogging(client);
        return client;
    }

    private void setupLogging(TradingPartnerTransfer client) throws Exception {
        if (!StringTools.isValidString(debugFile)) {
            return;
        }
        makeDebugFileDirectory();
        client.setDebugStream(new PrintStream(new FileOutputStream(debugFile, true)));
        client.setDebug(true);
    }

    private void makeDebugFileDirectory() throws Exception {
        FileTools.createDirectory(new File(debugFile).getParentFile());
    }

    // Falls through to the following modes only while the shared flag is set.
    private void setupTransferMode(TradingPartnerTransfer client) throws Exception {
        boolean b = AbstractRemoteAction.fallThrough;
        if (BINARY_MODE.equals(transferMode)) {
            client.setBinary();
            if (!b) {
                return;
            }
        }
        if (ASCII_MODE.equals(transferMode)) {
            client.setAscii();
            if (!b) {
                return;
            }
        }
        client.setAuto(true);
    }

    // Applies the single-character key to short strings before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 125;
        }
        return chars;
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
                    d = 24;
                    break;
                case 1:
                    d = 12;
                    break;
                case 2:
                    d = 75;
                    break;
                case 3:
                    d = 91;
                    break;
                default:
                    d = 125;
                    break;
            }
            chars[i1] = (char) (c1 ^ d);
        }
        return new String(b).intern();
    }

    private static class EventConverter implements FileTransferListener {
        private final EventContext domain;
        private final TradingPartnerTransfer client;

        private EventConverter(EventContext domain, TradingPartnerTransfer client) {
            this.domain = domain;
            this.client = client;
        }

        public void changeDir(FileTransferChangeDirEvent event) {
        }

        public void connected(FileTransferConnectedEvent event) {
        }

        public void disconnected(FileTransferDisconnectedEvent event) {
        }

        public void upload(FileTransferUploadEvent event) {
            new ExternalFileUploadEvent(
                    domain, client.getHostname(), client.getPort(), event.getFilename(), event.getLocalPath(), event.getSize(), false
            ).fire();
        }

        public void download(FileTransferDownloadEvent event) {
        }

        public void progress(FileTransferProgressEvent event) {
        }

        public void commandSent(FileTransferCommandEvent event) {
        }

        public void responseReceived(FileTransferResponseEvent event) {
        }

        public void deleteDir(FileTransferDeleteDirEvent event) {
        }

        public void deleteFile(FileTransferDeleteFileEvent event) {
        }

        public void renameFile(FileTransferRenameFileEvent event) {
        }

        public void createDir(FileTransferCreateDirEvent event) {
        }


    }
}
