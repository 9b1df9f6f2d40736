package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.managedtransfer.TradingPartnerTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.concurrent.Callable;

public class TradingPartnerFileDownloadAction extends AbstractTradingPartnerAction {

    protected static final String DESCRIPTION = decodeXor(toXorChars(""));

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            PARTNER_DESCRIPTOR,
            new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new FileField(), true, false),
            PASSIVE_MODE_DESCRIPTOR,
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String remoteFile;
    protected String localFile;
    protected boolean performChecksum;

    public TradingPartnerFileDownloadAction() {
        super(decodeXor(toXorChars("")));
    }

    public String getDescription() {
        return DESCRIPTION;
    }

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
    protected void execute() throws Exception {
        init();
        downloadFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    protected void downloadFile() throws Exception {
        try {
            File local = new File(localFile);
            local.delete();

            DownloadOperation operation = new DownloadOperation(client, remoteFile, local, passive, transferMode, performChecksum);
            new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();

            fireExternalFileDownloaded(local);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(decodeXor(toXorChars("")), remoteFile);
    }

    // Prepares an obfuscated string constant for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class DownloadOperation implements Callable<Void> {

        private final TradingPartnerTransfer client;
        private final String remoteFile;
        private final File localFile;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;

        private DownloadOperation(TradingPartnerTransfer client, String remoteFile, File localFile, boolean passive, String transferMode, boolean performChecksum) {
            this.client = client;
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        public Void call() throws Exception {
            try {
                client.connect();
                prepareOperation();

                downloadFile();
                checkIntegrity();
            } finally {
                cleanup();
            }

            return null;
        }

        private void prepareOperation() throws Exception {
            client.setLocalDir(localFile.getParentFile());
            client.setPassive(passive);
            initTransferMode();
        }

        private void downloadFile() throws Exception {
            if(shouldResume()) {
                tryResume();

                if (!fallThroughFlag) {
                    return;
                }
            }

            client.download(localFile.getName(), remoteFile);
        }

        private void checkIntegrity() throws Exception {
            if(performChecksum) {
                client.checksum(localFile, remoteFile);
            }
        }

        private void cleanup() {
            client.disconnect();
        }

        private void initTransferMode() throws Exception {
            if(decodeXor(toXorChars("")).equals(transferMode)) {
                client.setBinary();

                if (!fallThroughFlag) {
                    return;
                }
            }

            if(decodeXor(toXorChars("")).equals(transferMode)) {
                client.setAscii();

                if (!fallThroughFlag) {
                    return;
                }
            }

            client.setAuto(true);
        }

        private boolean shouldResume() {
            return localFile.length() > 0;
        }

        private void tryResume() throws Exception {
            try {
                client.resumeDownload(remoteFile, localFile.length());
            } catch (Exception e) {
                client.download(localFile.getName(), remoteFile);
            }
        }

        // Prepares an obfuscated string constant for decoding.
        private static char[] toXorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x31;
            }
            return chars;
        }

        // Decodes an obfuscated string constant with a rotating XOR key.
        private static String decodeXor(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 5;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
