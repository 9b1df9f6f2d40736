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
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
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

/**
 * Workflow action implementation for the Trading Partner Directory Download workflow action.
 */
public class TradingPartnerDirectoryDownloadAction extends AbstractAction {
    
    private static final String[] strings;

    private static final String DESCRIPTION;

    private static final String BINARY_MODE;

    private static final String ASCII_MODE;

    private static final String AUTO_MODE;

    private static final PropertyDescriptor[] DESCRIPTORS;

    static {
        String[] decoded = new String[2];
        DESCRIPTION = xorToString(toXorChars(""));
        BINARY_MODE = xorToString(toXorChars(""));
        ASCII_MODE = xorToString(toXorChars(""));
        AUTO_MODE = xorToString(toXorChars(""));
        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(new String[]{BINARY_MODE, ASCII_MODE, AUTO_MODE})),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
            };
    }

    /**
     * The name of the registered trading partner on the server.
     */
    private String partner;

    /**
     * The remote directory to download.
     */
    private String remoteDirectory;

    /**
     * The local directory to download to.
     */
    private String localDirectory;

    /**
     * The transfer mode to use.
     */
    private String transferMode;

    /**
     * Whether or not to perform a checksum.
     */
    private boolean performChecksum;

    /**
     * The number of times to attempt to download a file if it cannot be downloaded successfully.
     */
    private int retryLimit;

    /**
     * The number of milliseconds between each new download re-attempt.
     */
    private int retryInterval;

    /**
     * Whether or not to use passive transfer mode.
     */
    private boolean passive;

    /**
     * The debug file to use.
     */
    private String debugFile;

    /**
     * Simple constructor.
     */
    public TradingPartnerDirectoryDownloadAction() {
        super(strings[1]);
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Indicates the partner that will be downloading the file.
     *
     * @param partner the registered trading partner
     */
    public void setPartner(String partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    /**
     * Indicates the remote directory to download.
     *
     * @param remoteDirectory the remote directory
     */
    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Indicates the destination directory.
     *
     * @param localDirectory the directory
     */
    public void setLocalDirectory(String localDirectory) {
        Assert.notNull(localDirectory);
        this.localDirectory = localDirectory;
    }


    /**
     * Indicates the transfer mode to use.
     *
     * @param transferMode the transfer mode
     * @see TradingPartnerTransfer#setBinary() TradingPartnerTransfer.setBinary()
     * @see TradingPartnerTransfer#setAscii() TradingPartnerTransfer.setAscii()
     * @see TradingPartnerTransfer#setAuto(boolean) TradingPartnerTransfer.setAuto(boolean)
     */
    public void setTransferMode(String transferMode) {
        Assert.notNull(transferMode);
        this.transferMode = transferMode;
    }

    /**
     * Indicates whether to perform a checksum when downloading.
     *
     * @param performChecksum true to perform a checksum
     */
    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    /**
     * Indicates the number of times to attempt to download a file if it cannot be downloaded successfully.
     *
     * @param retryLimit the number of retry attempts
     */
    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    /**
     * Indicates the number of seconds between each new transfer re-attempt.
     *
     * @param interval number of seconds between each new transfer re-attempt
     */
    public void setRetryInterval(int interval) {
        retryInterval = interval * 1000;
    }

    /**
     * Indicates whether or not to use passive transfer mode.
     *
     * @param passive true to use passive transfer mode
     */
    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    /**
     * Indicates the name of the file to send log information to.
     *
     * @param debugFile the path to the log file
     */
    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartnerTransfer transfer = getTransfer();
        try {
            transfer.connect();
            setupTransferMode(transfer);
            transfer.downloadDir(remoteDirectory, retryLimit, performChecksum);
            resultMessage = String.format(strings[0], remoteDirectory);
        } finally {
            transfer.disconnect();
            IOTools.close(transfer.getDebugStream());
        }
    }

    private TradingPartnerTransfer getTransfer() throws Exception {
        TradingPartnerTransferRequest request = new TradingPartnerTransferRequest(partner);
        TradingPartnerTransfer transfer = domain.post(request).getTransfer();
        transfer.setPassive(passive);
        transfer.setLocalDir(new File(localDirectory));
        transfer.addFileTransferListener(new EventConverter(domain, transfer));
        setupLogging(transfer);
        return transfer;
    }

    private void setupLogging(TradingPartnerTransfer transfer) throws Exception {
        if (!StringTools.isValidString(debugFile)) {
            return;
        }
        makeDebugFileDirectory();
        transfer.setDebugStream(new PrintStream(new FileOutputStream(debugFile, true)));
        transfer.setDebug(true);
    }

    private void makeDebugFileDirectory() throws Exception {
        File debugFileFile = new File(debugFile);
        FileTools.createDirectory(debugFileFile.getParentFile());
    }

    private void setupTransferMode(TradingPartnerTransfer transfer) throws Exception {
        boolean earlyExit = AbstractRemoteAction.earlyExit;
        if (BINARY_MODE.equals(transferMode)) {
            transfer.setBinary();
            if (!earlyExit) {
                return;
            }
        }
        if (ASCII_MODE.equals(transferMode)) {
            transfer.setAscii();
            if (!earlyExit) {
                return;
            }
        }
        transfer.setAuto(true);
    }

    /**
     * First step of decoding an obfuscated string constant.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    /**
     * Second step of decoding an obfuscated string constant.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 28;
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

        @Override
        public void changeDir(FileTransferChangeDirEvent event) {
            // ignore event
        }

        @Override
        public void connected(FileTransferConnectedEvent event) {
            // ignore event
        }

        @Override
        public void disconnected(FileTransferDisconnectedEvent event) {
            // ignore event
        }

        @Override
        public void upload(FileTransferUploadEvent event) {
            // ignore event
        }

        @Override
        public void download(FileTransferDownloadEvent event) {
            new ExternalFileDownloadEvent(domain,
                                          client.getHostname(), client.getPort(),
                                          event.getFilename(), event.getLocalPath(), event.getSize(),
                                          false).fire();
        }

        @Override
        public void progress(FileTransferProgressEvent event) {
            // ignore event
        }

        @Override
        public void commandSent(FileTransferCommandEvent event) {
            // ignore event
        }

        @Override
        public void responseReceived(FileTransferResponseEvent event) {
            // ignore event
        }

        @Override
        public void deleteDir(FileTransferDeleteDirEvent event) {
            // ignore event
        }

        @Override
        public void deleteFile(FileTransferDeleteFileEvent event) {
            // ignore event
        }

        @Override
        public void renameFile(FileTransferRenameFileEvent event) {
            // ignore event
        }

        @Override
        public void createDir(FileTransferCreateDirEvent event) {
            // ignore event
        }
    }
}
