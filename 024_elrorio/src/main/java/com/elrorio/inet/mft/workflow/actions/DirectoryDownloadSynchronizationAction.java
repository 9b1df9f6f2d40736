package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileTransferConfig;
import com.elrorio.TransferClient;
import com.elrorio.TransferEvent;
import com.elrorio.TransferListener;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;

public class DirectoryDownloadSynchronizationAction extends AbstractFtpAction {

    private static final String FTP_REGULAR;
    private static final String SYNC_TIMESTAMP;
    private static final String SYNC_CHECKSUM;
    private static final String SYNC_FILESIZE;
    private static final String FTP_IMPLICIT;
    private static final String FTP_SSL;
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String SFTP_SSH;
    private static final String[] strings;
    private String connectionType;
    private String destinationDirectory;
    private String sourceDirectory;
    private String synchronizationMode;
    private boolean synchronizeSubdirectories = true;

    public DirectoryDownloadSynchronizationAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setSourceDirectory(String sourceDirectory) {
        this.sourceDirectory = sourceDirectory;
    }

    public String getSourceDirectory() {
        return sourceDirectory;
    }

    public void setSynchronizationMode(String synchronizationMode) {
        this.synchronizationMode = synchronizationMode;
    }

    public String getSynchronizationMode() {
        return synchronizationMode;
    }

    public boolean isSynchronizeSubdirectories() {
        return synchronizeSubdirectories;
    }

    public void setSynchronizeSubdirectories(boolean synchronizeSubdirectories) {
        this.synchronizeSubdirectories = synchronizeSubdirectories;
    }

    @Override
    protected void execute() throws Exception {
        FileTransferConfig source = createSource();
        File destination = new File(destinationDirectory);
        TransferClient client = createClient();
        try {
            client.upload(source, destination);
            resultMessage = new StringBuilder().append(strings[2]).append(sourceDirectory).append(strings[1]).toString();
        } finally {
            IOTools.close(client.getLogStream());
        }

    }

    private FileTransferConfig createSource() {
        FileTransferConfig source = new FileTransferConfig(hostname, username, password);
        source.setPort(port);
        source.setRemoteDir(sourceDirectory);
        FtpSyncTools.setConnectionType(source, connectionType);
        return source;
    }

    private TransferClient createClient() throws IOException {
        TransferClient client = new TransferClient();
        FtpSyncTools.setSynchronizationMode(client, synchronizationMode);
        FtpSyncTools.setTransferMode(client, transferMode);
        client.setLogEnabled(synchronizeSubdirectories);
        FtpSyncTools.setDebugStream(client, createDebugStream());
        // reports each downloaded file as an external download event
        client.addTransferListener(new TransferListener() {
            @Override
            public void transfer(TransferEvent event) {
                File file = new File(event.getPath());
                DirectoryDownloadSynchronizationAction.this.fireExternalFileDownloaded(file.getAbsolutePath(),
                        file.getName(), event.getBytesDone());
            }
        });
        return client;
    }

    private static String xorToString(char[] chars){
        for(int i = 0, l = chars.length; i < l; i++){
            chars[i] ^= (char)(i % 5 == 0 ? 0xA : i % 5 == 1 ? 0x5A : i % 5 == 2 ? 0x50 : i % 5 == 3 ? 0x12 : 0x3D);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string){
        char[] chars = string.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x3D;
        return chars;
    }

    static {
        FTP_REGULAR = xorToString(toXorChars(""));
        SYNC_TIMESTAMP = xorToString(toXorChars(""));
        SYNC_CHECKSUM = xorToString(toXorChars(""));
        SYNC_FILESIZE = xorToString(toXorChars(""));
        FTP_IMPLICIT = xorToString(toXorChars(""));
        FTP_SSL = xorToString(toXorChars(""));
        DESCRIPTION = xorToString(toXorChars(""));
        SFTP_SSH = xorToString(toXorChars(""));
        strings = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
        };
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true,
                        new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true,
                        new PasswordField()),
                new PropertyDescriptor(xorToString(toXorChars("")), true,
                        new ChoiceField(new String[]{FTP_REGULAR, SFTP_SSH, FTP_SSL, FTP_IMPLICIT})),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true,
                        new DirectoryField()),
                new PropertyDescriptor(xorToString(toXorChars("")), true,
                        new ChoiceField(new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})),
                new PropertyDescriptor(xorToString(toXorChars("")), true,
                        new ChoiceField(new String[]{SYNC_TIMESTAMP, SYNC_FILESIZE, SYNC_CHECKSUM})),
                new PropertyDescriptor(xorToString(toXorChars("")), false,
                        new BooleanField(true)),
                new PropertyDescriptor(xorToString(toXorChars("")),false,
                        new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }


}
