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
import com.elrorio.inet.managedtransfer.TradingPartnerTransfer;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class TradingPartnerDirectoryDownloadAction extends AbstractTradingPartnerAction {
    protected static final String DESCRIPTION = decodeXor(toXorChars(""));
    protected static final PropertyDescriptor[] DESCRIPTORS;
    static {
        resolvedStrings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
        DESCRIPTORS = new PropertyDescriptor[]{
        PARTNER_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
        PASSIVE_MODE_DESCRIPTOR,
        TRANSFER_MODE_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
        RETRY_LIMIT_DESCRIPTOR,
        RETRY_INTERVAL_DESCRIPTOR,
        THREADS_DESCRIPTOR,
        DEBUG_FILE_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };}

    protected String remoteDirectory;
    protected String localDirectory;
    protected boolean performChecksum;

    public TradingPartnerDirectoryDownloadAction() {
        super(resolvedStrings[0]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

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

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    @Override
    protected void execute() throws Exception {
        init();
        downloadDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void downloadDirectory() throws Exception {
        try {
            connect();
            prepareOperation();
            client.downloadDir(remoteDirectory, retryLimit, performChecksum);

        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(resolvedStrings[1], new Object[] {remoteDirectory});
    }

    protected void prepareOperation() throws Exception {
        client.setLocalDir(new File(localDirectory));
        initTransferMode();
        client.addFileTransferListener(new EventConverter(domain, client));
    }

    private static final String[] resolvedStrings;

    // Prepares an obfuscated literal for decoding; single-character literals get an extra XOR.
    private static char[] toXorChars(String value) {
        char[] chars;
        if ((chars = value.toCharArray()).length <= 1) {
            int first = chars[0];
            chars[0] = (char)(first ^ 102);
        }

        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decodeXor(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            int current = chars[i];
            char key;
            switch(i % 5) {
                case 0:
                    key = 'r';
                    break;
                case 1:
                    key = '7';
                    break;
                case 2:
                    key = 'q';
                    break;
                case 3:
                    key = ' ';
                    break;
                default:
                    key = 'f';
                    break;
            }

            chars[i] = (char)(key ^ current);
        }

        return new String(chars).intern();
    }

    public static class EventConverter implements FileTransferListener {
        private final EventContext domain;
        private final TradingPartnerTransfer client;

        private EventConverter(EventContext domain, TradingPartnerTransfer client) {
            this.domain = domain;
            this.client = client;
        }

        public void changeDir(FileTransferChangeDirEvent e) {
        }

        public void connected(FileTransferConnectedEvent e) {
        }

        public void disconnected(FileTransferDisconnectedEvent e) {
        }

        public void upload(FileTransferUploadEvent e) {
        }

        public void download(FileTransferDownloadEvent e) {
            new ExternalFileDownloadEvent(domain, client.getHostname(), client.getPort(),
                e.getFilename(), e.getLocalPath(), e.getSize(), false).fire();
        }

        public void progress(FileTransferProgressEvent e) {
        }

        public void commandSent(FileTransferCommandEvent e) {
        }

        public void responseReceived(FileTransferResponseEvent e) {
        }

        public void deleteDir(FileTransferDeleteDirEvent e) {
        }

        public void deleteFile(FileTransferDeleteFileEvent e) {
        }

        public void renameFile(FileTransferRenameFileEvent e) {
        }

        public void createDir(FileTransferCreateDirEvent e) {
        }
    }
}
