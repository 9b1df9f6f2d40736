package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

/**
 * Action for renaming file on SFTP server
 * 
 */
public class SftpRenameFileAction extends AbstractSshAction
{
    private String remoteDirectory;
    private String remoteFile;
    private String destinationFile;

    private static final String DESCRIPTION;   
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] decodedStrings;
    
    static
    {
        DESCRIPTION = xorToString(toXorChars(""));

        decodedStrings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
        };
        
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    /**
     * Creates an instance of {@link SftpRenameFileAction}
     */
    public SftpRenameFileAction()
    {
        super(decodedStrings[0]);
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription()
    {
        return DESCRIPTION;
    }

    /**
     * {@inheritDoc}
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    /**
     * Returns remote directory
     *
     * @return remoteDirectory
     */
    public String getRemoteDirectory()
    {
        return remoteDirectory;
    }

    /**
     * Sets remote directory
     *
     * @param remoteDirectory  remote directory
     */
    public void setRemoteDirectory(String remoteDirectory)
    {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Returns remote file name
     *
     * @return remoteFile remote file name
     */
    public String getRemoteFile()
    {
        return remoteFile;
    }

    /**
     * Sets remote file name
     *
     * @param remoteFile the remoteFile to set
     */
    public void setRemoteFile(String remoteFile)
    {
        Assert.isValidString(remoteFile);
        this.remoteFile = remoteFile;
    }

    /**
     * @return destination file name for target file
     */
    public String getDestinationFile()
    {
        return destinationFile;
    }

    /**
     * @param destinationFile destination file name for target file
     */
    public void setDestinationFile(String destinationFile)
    {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute() throws Exception
    {
        Sftp sftp = createSftp();

        try
        {
            sftp.connect();
            sftp.setDir(remoteDirectory);
            sftp.renameFile(remoteFile, destinationFile);
            resultMessage = decodedStrings[3] + remoteFile + decodedStrings[2] + remoteDirectory + decodedStrings[1];
        }
        finally
        {
            sftp.disconnect();
            IOTools.close(sftp.getDebugStream());
        }
    }    
    
    private static char[] toXorChars(String str) 
    {
        char[] charArray = str.toCharArray();

        if (charArray.length < 2) 
        {
            charArray[0] ^= 103;
        }

        return charArray;
    }

    private static String xorToString(char[] charArray) 
    {
        for (int charArrayLength = charArray.length, index = 0; charArrayLength > index; ++index) 
        {
            int charNumber;

            switch (index % 5) 
            {
                case 0:
                    charNumber = 16;
                    break;
                case 1:
                    charNumber = 57;
                    break;
                case 2:
                    charNumber = 20;
                    break;
                case 3:
                    charNumber = 51;
                    break;
                default:
                    charNumber = 103;
                    break;
            }
            charArray[index] = ((char) ((int) charArray[index] ^ charNumber));
        }

        return new String(charArray).intern();
    }
}
