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
import com.elrorio.util.Attemptable;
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
import com.elrorio.util.regex.FileRegexFilter;
import com.elrorio.util.regex.JDKRegexFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

public class TradingPartnerRegexFileUploadAction extends AbstractAction {

    private static final String ASCII_MODE = xorToString(toChars(""));
    private static final String BINARY_MODE = xorToString(toChars(""));
    private static final String DESCRIPTION = xorToString(toChars(""));
    private static final String AUTO_MODE = xorToString(toChars(""));
    private static final String[] regexUploadStrings;
    private static final PropertyDescriptor[] DESCRIPTORS;

    static {
        regexUploadStrings = new String[]{xorToString(toChars("")),
                xorToString(toChars(""))};
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toChars("")),
                        true, new ChoiceField(false)),
                new PropertyDescriptor(xorToString(toChars("")),
                        true, new DirectoryField()),
                new PropertyDescriptor(xorToString(toChars("")), true),
                new PropertyDescriptor(xorToString(toChars("")), true),
                new PropertyDescriptor(xorToString(toChars("")), false,
                        new ChoiceField(new String[]{BINARY_MODE, ASCII_MODE, AUTO_MODE})),
                new PropertyDescriptor(xorToString(toChars("")), true,
                        new BooleanField(false)),
                new PropertyDescriptor(xorToString(toChars("")), true,
                        ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(xorToString(toChars("")), true,
                        new IntegerField(60)),
                new PropertyDescriptor(xorToString(toChars("")),
                        true, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toChars("")),
                        false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    private String partner;
    private String remoteDirectory;
    private String regularExpression;
    private String localDirectory;
    private String transferMode;
    private boolean performChecksum;
    private int retryLimit;
    private int retryInterval;
    private boolean passive;
    private String debugFile;

    public TradingPartnerRegexFileUploadAction() {
        super(regexUploadStrings[1]);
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

    public void setLocalDirectory(String value) {
        Assert.notNull(value);
        localDirectory = value;
    }

    public void setRegularExpression(String value) {
        Assert.notNull(value);
        regularExpression = value;
    }

    public void setRemoteDirectory(String value) {
        Assert.notNull(value);
        remoteDirectory = value;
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
        TradingPartnerTransfer transfer = getTransfer();
        Queue<File> files = listFiles();
        try {
            UploadFiles uploadFiles = new UploadFiles(transfer, files, remoteDirectory, transferMode, performChecksum);
            new Attemptable<Void>(uploadFiles, retryInterval, retryLimit + 1).call();
            resultMessage = String.format(regexUploadStrings[0], regularExpression);
        } finally {
            IOTools.close(transfer.getDebugStream());
        }
    }

    private TradingPartnerTransfer getTransfer() throws Exception {
        TradingPartnerTransfer transfer = domain.post(new TradingPartnerTransferRequest(partner)).getTransfer();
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
        FileTools.createDirectory(new File(debugFile).getParentFile());
    }

    private Queue<File> listFiles() throws Exception {
        Pattern pattern = Pattern.compile(regularExpression);
        FileRegexFilter filter = new FileRegexFilter(new JDKRegexFactory.RegexImpl(pattern));
        File root = new File(localDirectory);
        File[] files = root.listFiles(filter);
        return new ConcurrentLinkedQueue<File>(Arrays.asList(files));
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value xor key.
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 78;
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

        public void changeDir(FileTransferChangeDirEvent e) {
        }

        public void connected(FileTransferConnectedEvent e) {
        }

        public void disconnected(FileTransferDisconnectedEvent e) {
        }

        public void upload(FileTransferUploadEvent e) {
            new ExternalFileUploadEvent(domain, client.getHostname(), client.getPort(), e.getFilename(), e.getLocalPath(), e.getSize(), false).fire();
        }

        public void download(FileTransferDownloadEvent e) {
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

    private static class UploadFiles implements Callable<Void> {

        private static final String[] transferModeNames = new String[]{
                xorToString(toChars("")),
                xorToString(toChars(""))};
        private final TradingPartnerTransfer client;
        private final Queue<File> files;
        private final String remoteDirectory;
        private final String transferMode;
        private final boolean performChecksum;

        private UploadFiles(TradingPartnerTransfer client, Queue<File> files, String remoteDirectory, String transferMode, boolean performChecksum) {
            this.client = client;
            this.files = files;
            this.remoteDirectory = remoteDirectory;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        public Void call() throws Exception {
            try {
                client.connect();
                client.setDir(remoteDirectory);
                setupTransferMode();
                uploadFiles();
            } finally {
                client.disconnect();
            }
            return null;
        }

        private void setupTransferMode() throws Exception {
            boolean earlyExit = AbstractRemoteAction.earlyExit;
            if (transferModeNames[1].equals(transferMode)) {
                client.setBinary();
                if (!earlyExit) return;
            }
            if (transferModeNames[0].equals(transferMode)) {
                client.setAscii();
                if (!earlyExit) return;
            }
            client.setAuto(true);
        }

        private void uploadFiles() throws Exception {
            boolean earlyExit = AbstractRemoteAction.earlyExit;
            for (; ; ) {
                if (files.isEmpty()) return;

                final File file = files.peek();
                client.upload(file);
                checkIntegrity(file);
                files.poll();
                if (earlyExit) return;
            }
        }

        private void checkIntegrity(File file) throws Exception {
            if (performChecksum) {
                client.checksum(file, file.getName());
            }
        }

        // First step of decoding an obfuscated string constant.
        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x62;
            }
            return chars;
        }

        // Decodes an obfuscated string constant with a repeating five-value xor key.
        private static String xorToString(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
