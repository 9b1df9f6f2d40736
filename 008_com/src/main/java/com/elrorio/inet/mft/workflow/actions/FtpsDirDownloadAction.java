package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class FtpsDirDownloadAction extends AbstractFtpsAction {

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
        new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
        TRANSFER_MODE_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
        RETRY_LIMIT_DESCRIPTOR,
        RETRY_INTERVAL_DESCRIPTOR,
        THREADS_DESCRIPTOR,
        DEBUG_FILE_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    protected static final String DESCRIPTION = decodeXor(toXorChars(""));
    protected String localDirectory;
    protected String remoteDirectory;
    protected boolean performChecksum;    

    public FtpsDirDownloadAction() {
        super(strings[1]);
    }

    // BEAN METHODS

    public void setLocalDirectory(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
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
            client.downloadDir(remoteDirectory,
                               retryLimit,
                               (int) (retryInterval / 1000L),
                               performChecksum,
                               threads);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], remoteDirectory);
    }

    // TEMPLATE METHODS

    protected void prepareOperation() throws Exception {
        client.setLocalDir(new File(localDirectory));
        initTransferMode();
    }

    private static final String[] strings = {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };
    
    private static char[] toXorChars(String s) {
        char[] chs = s.toCharArray();
        if (chs.length < 2) 
            chs[0] ^= 0x06;
        return chs;
    }
    
    private static String decodeXor(char[] chs) {
        for (int i = 0, l = chs.length; i < l; i++) {
            switch (i % 5) {
                case 0: chs[i] ^= 0x7f; break;
                case 1: chs[i] ^= 0x08; break;
                case 2: chs[i] ^= 0x02; break;
                case 3: chs[i] ^= 0x68; break;
                default: chs[i] ^= 0x06; break;
            }
        }
        return new String(chs).intern();
    }
}
