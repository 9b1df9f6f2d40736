package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ConnectionParameters2;
import com.elrorio.FileTransferClient;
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

public class DirectoryUploadSynchronizationAction extends AbstractFtpAction
{
    private static final String SYNC_TIMESTAMP;
    private static final String SYNC_FILESIZE;
    private static final String SYNC_CHECKSUM;

    private static final String FTP_REGULAR;
    private static final String SFTP_SSH;
    private static final String FTP_SSL;
    private static final String FTP_IMPLICIT;

    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;
        
    private String connectionType;
    private String destinationDirectory;
    private String sourceDirectory;
    private String synchronizationMode;

    private boolean synchronizeSubdirectories = true;

    static
    {
        SFTP_SSH = decode(prepare(""));
        FTP_SSL = decode(prepare(""));
        SYNC_TIMESTAMP = decode(prepare(""));
        FTP_IMPLICIT = decode(prepare(""));
        FTP_REGULAR = decode(prepare(""));
        SYNC_CHECKSUM = decode(prepare(""));
        DESCRIPTION = decode(prepare(""));
        SYNC_FILESIZE = decode(prepare(""));
        
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), true, new IntegerField(21, 1, 65535, 1)), 
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), true, new PasswordField()),
            new PropertyDescriptor(decode(prepare("")), true,
                new ChoiceField(
                    new String[] { FTP_REGULAR, SFTP_SSH, FTP_SSL, FTP_IMPLICIT })),
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(prepare("")), true),
            new PropertyDescriptor(decode(prepare("")), true,
                new ChoiceField(
                    new String[] { decode(prepare("")), decode(prepare("")), decode(prepare("")) })),
            new PropertyDescriptor(decode(prepare("")), true,
                new ChoiceField(
                    new String[] { SYNC_TIMESTAMP, SYNC_FILESIZE, SYNC_CHECKSUM })),
            new PropertyDescriptor(decode(prepare("")), false, new BooleanField(true)),
            new PropertyDescriptor(decode(prepare("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
            };
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }
    
    public String getDescription()
    {
        return DESCRIPTION;
    }
    
    public void setConnectionType(String type)
    {
        connectionType = type;
    }

    public String getConnectionType()
    {
        return connectionType;
    }

    public void setDestinationDirectory(String destinationDirectory)
    {
        this.destinationDirectory = destinationDirectory;
    }

    public String getDestinationDirectory()
    {
        return destinationDirectory;
    }


    public void setSourceDirectory(String sourceDirectory)
    {
        this.sourceDirectory = sourceDirectory;
    }

    public String getSourceDirectory()
    {
        return sourceDirectory;
    }

    public void setSynchronizationMode(String synchronizationMode)
    {
        this.synchronizationMode = synchronizationMode;
    }

    public String getSynchronizationMode()
    {
        return synchronizationMode;
    }

    public boolean isSynchronizeSubdirectories()
    {
        return synchronizeSubdirectories;
    }

    public void setSynchronizeSubdirectories(boolean synchronizeSubdirectories)
    {
        this.synchronizeSubdirectories = synchronizeSubdirectories;
    }

    protected void execute() throws Exception
    {
        File source = new File(sourceDirectory);
        
        ConnectionParameters2 destination = createDestination();
        
        FileTransferClient client = createClient();
        
        try
        {
            client.upload(source, destination);

            resultMessage = STRINGS[0] + destinationDirectory + STRINGS[1];
        }
        finally
        {
            IOTools.close(client.getLogStream());
        }
    }
    
    private ConnectionParameters2 createDestination()
    {
        ConnectionParameters2 destination2 =
            new ConnectionParameters2(hostname, username, password);

        destination2.setPort(port);
        destination2.setRemoteDirectory(destinationDirectory);

        FtpSyncTools.setConnectionType(destination2, connectionType);
        
        return destination2;
    }
    
    private FileTransferClient createClient() throws IOException
    {
        FileTransferClient client = new FileTransferClient();
        FtpSyncTools.setSynchronizationMode(client, synchronizationMode);
        FtpSyncTools.setTransferMode(client, transferMode);
        client.setRecursive(synchronizeSubdirectories);
        FtpSyncTools.setDebugStream(client, createDebugStream());
                    
        client.addTransferListener(new DefaultFileTransferListener()
        {
            public void fileTransferred(TransferEvent event)
            {
                fireFileUploadedEvent(event);
            }
        });
                    
        return client;
    }
    
    private final static String[] STRINGS;
    static
    {
        String strings[] = new String[2];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        STRINGS = strings;
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x31;
        return chars;
    }

    // XORs each char with a key that cycles every five positions
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int i = 0; length > i; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
