package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ConnectionConfig;
import com.elrorio.Logger2;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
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
    static {
        FTP_IMPLICIT = decodeString(toScrambledChars(""));
        SFTP_SSH = decodeString(toScrambledChars(""));
        FTP_SSL = decodeString(toScrambledChars(""));
        
        DESCRIPTION = decodeString(toScrambledChars(""));
        
        SYNC_CHECKSUM = decodeString(toScrambledChars(""));
        SYNC_FILESIZE = decodeString(toScrambledChars(""));
        SYNC_TIMESTAMP = decodeString(toScrambledChars(""));
        FTP_REGULAR = decodeString(toScrambledChars(""));
    
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new ChoiceField(new String[]{
                    FTP_REGULAR, 
                    SFTP_SSH, 
                    FTP_SSL, 
                    FTP_IMPLICIT})),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new ChoiceField(new String[]{
                    decodeString(toScrambledChars("")),
                    decodeString(toScrambledChars("")),
                    decodeString(toScrambledChars(""))})),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new ChoiceField(new String[]{
                    SYNC_TIMESTAMP,
                    SYNC_FILESIZE,
                    SYNC_CHECKSUM})),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
        };    
    }

    

    private String connectionType;
    private String sourceDirectory;
    private String destinationDirectory;
    private String synchronizationMode;

    
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    
    public String getDescription() {
        return DESCRIPTION;
    }

    
    public void setConnectionType(String connectionType)
    {
        this.connectionType = connectionType;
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

    
    @Override
    protected void execute() throws Exception
    {
        File source = new File(sourceDirectory);
        ConnectionConfig dest = createDestination();
        Logger2 client = createClient();
        try
        {
            client.download(source, dest);
            resultMessage = messages[1] + destinationDirectory + messages[0];   
        }
        finally
        {
            IOTools.close(client.getOutput());
        }
    }

    private ConnectionConfig createDestination()
    {
        ConnectionConfig dest = new ConnectionConfig(hostname, username, password);
        dest.setPort(port);
        dest.setPath(destinationDirectory);
        FtpSyncTools.setConnectionType(dest, connectionType);

        return dest;
    }

    private Logger2 createClient() throws IOException
    {
        Logger2 browser = new Logger2();
        FtpSyncTools.setSynchronizationMode(browser, synchronizationMode);
        FtpSyncTools.setTransferMode(browser, transferMode);        
        FtpSyncTools.setDebugStream(browser, createDebugStream());        
        browser.addListener(new StateChangeListener() {

            public void reset()
            {
                resultMessage = messages[1];
            }


            public void changeState(StateChangeEvent event)
            {
                resultMessage = messages[1]; 
                resultMessage = resultMessage + event.getState();
            }
        });

        return browser;
    }
    
    private static final String messages[] = new String[]{
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
    };
    private static char[] toScrambledChars(String value) {
        char result[] = value.toCharArray();
        if (result.length < 2) result[0] ^= 0x11;
        return result;
    }

    // Reverses the XOR scrambling applied to the string literals
    private static String decodeString(char value[]) {
        for (int i = 0, l = value.length; i < l; ++i) {
            value[i] ^= stringEncodingCode(i % 5);
        }
        return new String(value).intern();
    }

    private static int stringEncodingCode(int index) {
        switch (index) {
            case 0: return 0x45;
            case 1: return 0x6b;
            case 2: return 0x7a;
            case 3: return 0x7;
            default: return 0x11;
        }
    }
}
