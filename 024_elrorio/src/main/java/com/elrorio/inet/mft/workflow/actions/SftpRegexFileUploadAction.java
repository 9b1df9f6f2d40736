package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;
import com.elrorio.util.regex.FileRegexFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Workflow action that uploads the local files matching a regular expression over SFTP.
 */
public class SftpRegexFileUploadAction extends AbstractSshAction
{
    private String localDirectory;
    private String regularExpression;
    private String remoteDirectory;
    private int retryLimit;

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] decodedStrings;

    static
    {
        DESCRIPTION = xorToString(toXorChars(""));

        decodedStrings = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
        };

        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(22, 1, 65535, 1)),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))})),
                new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }

    /**
     * Creates an instance of {@link SftpRegexFileUploadAction}
     */
    public SftpRegexFileUploadAction()
    {
        super(decodedStrings[2]);
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }

    /**
     * Sets local directory.
     * @param localDirectory local directory
     */
    public void setLocalDirectory(final String localDirectory)
    {
        this.localDirectory = localDirectory;
    }

    /**
     * Returns local directory.
     * @return local directory
     */
    public String getLocalDirectory()
    {
        return localDirectory;
    }

    /**
     * Sets regular expression.
     * @param regularExpression regular expression
     */
    public void setRegularExpression(final String regularExpression)
    {
        this.regularExpression = regularExpression;
    }

    /**
     * Returns regular expression.
     * @return regular expression
     */
    public String getRegularExpression()
    {
        return regularExpression;
    }

    /**
     * Sets remote directory.
     * @param remoteDirectory remote directory
     */
    public void setRemoteDirectory(final String remoteDirectory)
    {
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Returns remote directory.
     * @return remote directory
     */
    public String getRemoteDirectory()
    {
        return remoteDirectory;
    }

    /**
     * Sets retry limit.
     * @param retryLimit retry limit
     */
    public void setRetryLimit(final int retryLimit)
    {
        this.retryLimit = retryLimit;
    }

    /**
     * Returns retry limit.
     * @return retry limit
     */
    public int getRetryLimit()
    {
        return retryLimit;
    }

    @Override
    protected void execute() throws
            Exception
    {
        Sftp sftp = createSftp();
        final List localNextFiles = listFiles();

        try
        {
            for (int i = 0; i <= retryLimit; i++)
            {
                try
                {
                    sftp.connect();
                    initTransferMode(sftp);
                    sftp.setDir(remoteDirectory);

                    while (!localNextFiles.isEmpty())
                    {
                        uploadFile(sftp, (File) localNextFiles.get(localNextFiles.size() - 1), i);
                        localNextFiles.remove(localNextFiles.size() - 1);

                        if (earlyExit)
                        {
                            break;
                        }

                    }
                    resultMessage = decodedStrings[0] + regularExpression + decodedStrings[1];
                    return;
                }
                catch (Exception e)
                {
                    if (i >= retryLimit)
                    {
                        throw e;
                    }

                    try
                    {
                        Thread.sleep(retryInterval * 1000);
                    }
                    catch (InterruptedException ee)
                    {
                    }
                }
                finally
                {
                    sftp.disconnect();
                }

                if (earlyExit)
                {
                    break;
                }
            }
        }
        finally
        {
            IOTools.close(sftp.getDebugStream());
        }
    }

    private List listFiles() throws Exception
    {
        File dir = new File(localDirectory);

        if (!dir.exists())
        {
            throw new FileNotFoundException(localDirectory);
        }

        File dirFiles[] = dir.listFiles(new FileRegexFilter(createRegex(regularExpression)));

        return new ArrayList(Arrays.asList(dirFiles));
    }

    private void uploadFile(Sftp sftp, File file, int countRetry) throws SftpException
    {
        if (countRetry > 0)
        {
            // on a retry, try to resume the partial upload first
            try
            {
                sftp.resumeUpload(file, sftp.getFilesize(file.getName()));
            }
            catch (Exception e)
            {
                sftp.upload(file);
                if (earlyExit)
                {
                    sftp.upload(file);
                }
            }
        }
        else
        {
            sftp.upload(file);
        }
        fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    private static char[] toXorChars(String str)
    {
        char[] charArray = str.toCharArray();

        if (charArray.length < 2)
        {
            charArray[0] ^= 24;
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
                    charNumber = 107;
                    break;
                case 1:
                    charNumber = 73;
                    break;
                case 2:
                    charNumber = 72;
                    break;
                case 3:
                    charNumber = 89;
                    break;
                default:
                    charNumber = 24;
                    break;
            }
            charArray[index] = ((char) ((int) charArray[index] ^ charNumber));
        }

        return new String(charArray).intern();
    }
}
