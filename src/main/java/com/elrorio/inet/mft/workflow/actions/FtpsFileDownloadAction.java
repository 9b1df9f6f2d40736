package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.concurrent.Callable;

public class FtpsFileDownloadAction extends AbstractFtpsAction {

    protected static final PropertyDescriptor[] DESCRIPTORS = {
        HOSTNAME_DESCRIPTOR,
        PORT_DESCRIPTOR,
        TIMEOUT_DESCRIPTOR,
        CERTIFICATE_FILE_DESCRIPTOR,
        CERTIFICATE_FILE_PASSWORD_DESCRIPTOR,
        HOST_CERTIFICATE_DESCRIPTOR,
        USERNAME_DESCRIPTOR,
        PASSWORD_DESCRIPTOR,
        POSTLOGIN_COMMAND_DESCRIPTOR,
        PASSIVE_MODE_DESCRIPTOR,
        CONNECTION_TYPE_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new FileField(), true, false),
        TRANSFER_MODE_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
        RETRY_LIMIT_DESCRIPTOR,
        RETRY_INTERVAL_DESCRIPTOR,
        DEBUG_FILE_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    protected static final String DESCRIPTION = decodeXor(toXorChars(""));
    protected String remoteFile;
    protected String localFile;
    protected boolean performChecksum;

    public FtpsFileDownloadAction() {
        super(strings[0]);
    }

    // BEAN METHODS

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    // PUBLIC

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    // ABSTRACT ACTION OVERRIDES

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
            File file = new File(localFile);
            file.delete();
            DownloadOperation task = new DownloadOperation(client,
                                                           postLoginCommand,
                                                           remoteFile,
                                                           file,
                                                           passive,
                                                           transferMode,
                                                           performChecksum);
            Attemptable<Void> att =
                    new Attemptable<Void>(task, retryInterval, retryLimit + 1);
            att.call();
            fireExternalFileDownloaded(file);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[1], remoteFile);
    }

    private static final String[] strings = {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };
    
    private static char[] toXorChars(String s) {
        char[] chs = s.toCharArray();
        if (chs.length < 2) 
            chs[0] ^= 0x12;
        return chs;
    }
    
    private static String decodeXor(char[] chs) {
        for (int i = 0, l = chs.length; i < l; i++) {
            switch (i % 5) {
                case 0: chs[i] ^= 0x1a; break;
                case 1: chs[i] ^= 0x05; break;
                case 2: chs[i] ^= 0x42; break;
                case 3: chs[i] ^= 0x4f; break;
                default: chs[i] ^= 0x12; break;
            }
        }
        return new String(chs).intern();
    }

    public static class DownloadOperation implements Callable<Void> {

        private final Ftps client;
        private final String postLoginCommand;
        private final String remoteFile;
        private final File localFile;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;

        private DownloadOperation(Ftps client,
                                 String postLoginCommand,
                                 String remoteFile,
                                 File localFile,
                                 boolean passive,
                                 String transferMode,
                                 boolean performChecksum) {
            this.client = client;
            this.postLoginCommand = postLoginCommand;
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        public Void call() throws Exception {
            try {
                connect();
                prepareOperation();
                downloadFile();
                checkIntegrity();
                return null;
            } finally {
                cleanup();
            }
        }

        private void connect() throws Exception {
            client.connect();
            issuePostLoginCommand();
        }

        private void prepareOperation() throws Exception {
            client.setLocalDir(localFile.getParentFile());
            client.setPassive(passive);
            initTransferMode();
        }

        private void downloadFile() throws Exception {
            if (shouldResume()) {
                tryResume();
                if (!AbstractRemoteAction.fallThroughFlag) return;
            }
            
            client.download(localFile.getName(), remoteFile);
        }
        
        private void checkIntegrity() throws Exception {
            if (performChecksum && client.isFeatureSupported(strings[3])) {
                client.checksum(localFile, remoteFile);
            }
        }

        private void cleanup() {
            client.disconnect();
        }

        private void issuePostLoginCommand() throws Exception {
            if (StringTools.isValidString(postLoginCommand)) {
                client.issueCommand(postLoginCommand);
            }
        }
        
        private void initTransferMode() throws Exception {
        
            do {
                if (strings[2].equals(transferMode)) {
                    client.setAscii();
                    if (!AbstractRemoteAction.fallThroughFlag) break;
                }
        
                if (strings[0].equals(transferMode)) {
                    client.setBinary();
                    if (!AbstractRemoteAction.fallThroughFlag) break;
                }
            
                if (strings[1].equals(transferMode)) {
                    client.setAuto(true);    
                }
            } while(false);
        }
        
        private boolean shouldResume() {
            return localFile.length() > 0;
        }

        private void tryResume() throws Exception {
            try {
                client.resumeDownload(remoteFile, localFile.length());
            } catch (Exception e) {
                // ANY FAILURE: DOWNLOAD THE WHOLE FILE AGAIN
                client.download(localFile.getName(), remoteFile);
            }
        }
        
        private static final String[] strings = {
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
        };
        
        private static char[] toChars(String s) {
            char[] chs = s.toCharArray();
            if (chs.length < 2) 
                chs[0] ^= 0x2c;
            return chs;
        }
        
        private static String decrypt(char[] chs) {
            for (int i = 0, l = chs.length; i < l; i++) {
                switch (i % 5) {
                    case 0: chs[i] ^= 0x53; break;
                    case 1: chs[i] ^= 0x78; break;
                    case 2: chs[i] ^= 0x32; break;
                    case 3: chs[i] ^= 0x01; break;
                    default: chs[i] ^= 0x2c; break;
                }
            }
            return new String(chs).intern();
        }
        
        
    }
}
