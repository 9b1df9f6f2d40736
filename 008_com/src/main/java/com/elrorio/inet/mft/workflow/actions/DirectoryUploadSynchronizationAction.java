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

public class DirectoryUploadSynchronizationAction extends AbstractRemoteAction
{

    public DirectoryUploadSynchronizationAction()
    {
        super(stringTable[1]);
        synchronizeSubdirectories = true;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }

    public void setPrivateKeyFile(String privateKeyFile)
    {
        this.privateKeyFile = privateKeyFile;
    }

    public void setConnectionType(String connectionType)
    {
        this.connectionType = connectionType;
    }

    public void setSourceDirectory(String sourceDirectory)
    {
        this.sourceDirectory = sourceDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory)
    {
        this.destinationDirectory = destinationDirectory;
    }

    public void setSynchronizationMode(String synchronizationMode)
    {
        this.synchronizationMode = synchronizationMode;
    }

    public void setSynchronizeSubdirectories(boolean synchronizeSubdirectories)
    {
        this.synchronizeSubdirectories = synchronizeSubdirectories;
    }

    @Override
    protected void execute()
        throws Exception
    {
        init();
        synchronizeDirectory();
        setResultMessage();
    }

    protected void init()
        throws Exception
    {
        source = new File(sourceDirectory);
        initDestination();
        initClient();
    }

    protected void synchronizeDirectory()
        throws Exception
    {
        try
        {
            client.download(source, destination);
        }
        finally
        {
            cleanup();
        }
    }

    protected void setResultMessage()
    {
        resultMessage = String.format(stringTable[0], new Object[] {
            destinationDirectory
        });
    }

    protected void initDestination()
    {
        destination = new TransferSettings(hostname, username, password);
        destination.setPort(port);
        destination.setPath(destinationDirectory);
        FtpSyncTools.setConnectionType(destination, connectionType);
        if(privateKeyFile != null)
            destination.setLocalFile(new File(privateKeyFile));
    }

    protected void initClient()
        throws Exception
    {
        client = new TransferManager();
        client.setActive(passive);
        FtpSyncTools.setTransferMode(client, transferMode);
        client.setVerbose(synchronizeSubdirectories);
        FtpSyncTools.setSynchronizationMode(client, synchronizationMode);
        client.addTransferListener(new RuntimeFlags() {

            @Override
            public void transfer(TransferEvent event)
            {
                File file = new File(event.getTarget());
                DirectoryUploadSynchronizationAction.this.fireExternalFileUploaded(file);
            }

        });
        initLogging();
    }

    protected void initLogging()
        throws Exception
    {
        PrintStream stream = openDebugStream();
        FtpSyncTools.setDebugStream(client, stream);
    }

    protected void cleanup()
    {
        IOTools.close(client.getOutput());
    }

    protected static final String SYNC_TIMESTAMP;
    protected static final String SYNC_FILESIZE;
    protected static final String SYNC_CHECKSUM;
    protected static final String FTP_REGULAR;
    protected static final String SFTP_SSH;
    protected static final String FTP_SSL;
    protected static final String FTP_IMPLICIT;
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor DESCRIPTORS[];
    protected String privateKeyFile;
    protected String connectionType;
    protected String sourceDirectory;
    protected String destinationDirectory;
    protected String synchronizationMode;
    protected boolean synchronizeSubdirectories;
    protected File source;
    protected TransferSettings destination;
    protected TransferManager client;
    private static final String[] stringTable;

    static 
    {
        String[] strings = new String[2];
        FTP_SSL = decodeXor(toChars(""));
        SYNC_CHECKSUM = decodeXor(toChars(""));
        SFTP_SSH = decodeXor(toChars(""));
        DESCRIPTION = decodeXor(toChars(""));
        FTP_REGULAR = decodeXor(toChars(""));
        FTP_IMPLICIT = decodeXor(toChars(""));
        SYNC_TIMESTAMP = decodeXor(toChars(""));
        SYNC_FILESIZE = decodeXor(toChars(""));
        strings[0] = decodeXor(toChars(""));
        strings[1] = decodeXor(toChars(""));
        stringTable = strings;
        DESCRIPTORS = (new PropertyDescriptor[] {
            HOSTNAME_DESCRIPTOR, PORT_DESCRIPTOR, TIMEOUT_DESCRIPTOR, new PropertyDescriptor(decodeXor(toChars("")), new ChoiceField(new String[] {
                FTP_REGULAR, SFTP_SSH, FTP_SSL, FTP_IMPLICIT
            }), true, false), USERNAME_DESCRIPTOR, PASSWORD_DESCRIPTOR, new PropertyDescriptor(decodeXor(toChars("")), new FileField(), false, true), new PropertyDescriptor(decodeXor(toChars("")), new DirectoryField(), true, false), 
            new PropertyDescriptor(decodeXor(toChars("")), new StringField(), true, false), PASSIVE_MODE_DESCRIPTOR, TRANSFER_MODE_DESCRIPTOR, new PropertyDescriptor(decodeXor(toChars("")), new ChoiceField(new String[] {
                SYNC_TIMESTAMP, SYNC_FILESIZE, SYNC_CHECKSUM
            }), true, false), new PropertyDescriptor(decodeXor(toChars("")), new BooleanField(true), false, false), DEBUG_FILE_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
        });
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x55;
        return chars;
    }

    // Decodes an XOR-masked string constant
    private static String decodeXor(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 49;
                break;
            case 1:
                key = 108;
                break;
            case 2:
                key = 80;
                break;
            case 3:
                key = 124;
                break;
            default:
                key = 85;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
