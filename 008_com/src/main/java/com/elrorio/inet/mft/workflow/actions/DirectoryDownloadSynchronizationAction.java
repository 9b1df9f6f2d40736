package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.RuntimeFlags;
import com.elrorio.TransferEvent;
import com.elrorio.TransferManager;
import com.elrorio.TransferSettings;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.PrintStream;

public class DirectoryDownloadSynchronizationAction extends AbstractRemoteAction {

    protected String privateKeyFile;
    protected String connectionType;
    protected String sourceDirectory;
    protected String destinationDirectory;
    protected String synchronizationMode;
    protected boolean synchronizeSubdirectories = true;

    protected TransferSettings source;
    protected File destination;
    protected TransferManager client;

    protected static final String SYNC_TIMESTAMP;
    protected static final String SYNC_FILESIZE;
    protected static final String SYNC_CHECKSUM;
    protected static final String FTP_REGULAR;
    protected static final String SFTP_SSH;
    protected static final String FTP_SSL;
    protected static final String FTP_IMPLICIT;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected static final String DESCRIPTION;

    public DirectoryDownloadSynchronizationAction() {
        super(strings[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setPrivateKeyFile(String privateKeyFile) {
        this.privateKeyFile = privateKeyFile;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setSourceDirectory(String sourceDirectory) {
        this.sourceDirectory = sourceDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    public void setSynchronizationMode(String synchronizationMode) {
        this.synchronizationMode = synchronizationMode;
    }

    public void setSynchronizeSubdirectories(boolean synchronizeSubdirectories) {
        this.synchronizeSubdirectories = synchronizeSubdirectories;
    }

    @Override
    protected void execute() throws Exception {
        init();
        synchronizeDirectory();
        setResultMessage();
    }

    protected void init() throws Exception {
        initSource();
        destination = new File(destinationDirectory);
        initClient();
    }

    protected void synchronizeDirectory() throws Exception {
        try {
            client.upload(source, destination);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], sourceDirectory);
    }

    protected void initSource() {
        source = new TransferSettings(hostname, username, password);
        source.setPort(port);
        source.setPath(sourceDirectory);
        FtpSyncTools.setConnectionType(source, connectionType);
        if (null != privateKeyFile) {
            source.setLocalFile(new File(privateKeyFile));
        }
    }

    protected void initClient() throws Exception {
        client = new TransferManager();
        client.setPassive(passive);
        FtpSyncTools.setTransferMode(client, transferMode);
        client.setVerbose(synchronizeSubdirectories);
        FtpSyncTools.setSynchronizationMode(client, synchronizationMode);
        client.setTransferListener(new RuntimeFlags() {
            @Override
            public void transfer(TransferEvent event) {
                File file = new File(event.getTarget());
                fireExternalFileDownloaded(file);
            }
        });
        initLogging();
    }

    protected void initLogging() throws Exception {
        PrintStream stream = openDebugStream();
        FtpSyncTools.setDebugStream(client, stream);
    }

    protected void cleanup() {
        IOTools.close(client.getOutput());
    }

    private static final String strings[];

    static {
        DESCRIPTION = decodeXor(toXorChars(""));
        SYNC_TIMESTAMP = decodeXor(toXorChars(""));
        SYNC_FILESIZE = decodeXor(toXorChars(""));
        SYNC_CHECKSUM = decodeXor(toXorChars(""));
        FTP_REGULAR = decodeXor(toXorChars(""));
        SFTP_SSH = decodeXor(toXorChars(""));
        FTP_SSL = decodeXor(toXorChars(""));
        FTP_IMPLICIT = decodeXor(toXorChars(""));
        strings = new String[] {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
        };
        DESCRIPTORS = new PropertyDescriptor[] {
            HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,
            new PropertyDescriptor(
                decodeXor(toXorChars("")),
                new ChoiceField(new String[] {
                    FTP_REGULAR, SFTP_SSH, FTP_SSL, FTP_IMPLICIT
                }),
                true, false
            ),
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            new PropertyDescriptor(decodeXor(toXorChars("")), new FileField(), false, true),
            new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(true), false, false),
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(
                decodeXor(toXorChars("")),
                new ChoiceField(new String[] {
                    SYNC_TIMESTAMP, SYNC_FILESIZE, SYNC_CHECKSUM
                }),
                true, false
            ),
            new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(true), false, false),
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    // XORs a one-character string with the single-character key
    private static char[] toXorChars(String s) {
        int key = 0x77;
        char chars[] = s.toCharArray();
        if (chars.length < 2) chars[0] ^= key;
        return chars;
    }

    // Decodes the obfuscated string constants with a five-byte repeating XOR key
    private static String decodeXor(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= i % 5 == 0 ? 0x2b : i % 5 == 1 ? 0xd : i % 5 == 2 ? 0x3b : i % 5 == 3 ? 0x19 : 0x77;
        return new String(chars).intern();
    }
}
