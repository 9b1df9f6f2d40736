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
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class TradingPartnerDirectoryUploadAction extends AbstractTradingPartnerAction {

    private static final String DESCRIPTION = decodeXor(toXorChars(""));

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            PARTNER_DESCRIPTOR,
            new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
            PASSIVE_MODE_DESCRIPTOR,
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            THREADS_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;

    public TradingPartnerDirectoryUploadAction() {
        super(decodeXor(toXorChars("")));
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
        uploadDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    private void uploadDirectory() throws Exception {
        try {
            client.connect();
            prepareOperation();

            client.uploadDir(new File(localDirectory), retryLimit, performChecksum, null);
        } finally {
            cleanup();
        }
    }

    private void setResultMessage() {
        resultMessage = String.format(decodeXor(toXorChars("")), localDirectory);
    }

    private void prepareOperation() throws Exception {
        client.setDir(remoteDirectory);
        initTransferMode();
        client.addFileTransferListener(new EventConverter(domain, client));
    }

    // Prepares an obfuscated string constant for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static class EventConverter implements FileTransferListener {

        private final EventContext domain;
        private final TradingPartnerTransfer client;

        private EventConverter(EventContext domain, TradingPartnerTransfer client) {
            this.domain = domain;
            this.client = client;
        }

        public void changeDir(FileTransferChangeDirEvent event) { }

        public void connected(FileTransferConnectedEvent event) { }

        public void disconnected(FileTransferDisconnectedEvent event) { }

        public void upload(FileTransferUploadEvent event) {
            new ExternalFileUploadEvent(domain, client.getHostname(), client.getPort(), event.getFilename(),
                    event.getLocalPath(), event.getSize(), false)
                    .fire();
        }

        public void download(FileTransferDownloadEvent fileTransferDownloadEvent) { }

        public void progress(FileTransferProgressEvent fileTransferProgressEvent) { }

        public void commandSent(FileTransferCommandEvent fileTransferCommandEvent) { }

        public void responseReceived(FileTransferResponseEvent fileTransferResponseEvent) { }

        public void deleteDir(FileTransferDeleteDirEvent fileTransferDeleteDirEvent) { }

        public void deleteFile(FileTransferDeleteFileEvent fileTransferDeleteFileEvent) { }

        public void renameFile(FileTransferRenameFileEvent fileTransferRenameFileEvent) { }

        public void createDir(FileTransferCreateDirEvent fileTransferCreateDirEvent) { }

    }

}
