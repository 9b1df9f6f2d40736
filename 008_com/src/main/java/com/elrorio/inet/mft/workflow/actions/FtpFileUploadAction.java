package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.Callable;

/**
 * Implementation of FTP client file upload capability.
 */
public class FtpFileUploadAction extends AbstractFtpAction
{
    protected static final String DESCRIPTION;

    /**
     * - descriptors for properties specific to this action (local file, remote directory, perform checksum).
     */
    protected static final PropertyDescriptor[] DESCRIPTORS;

    /**
     * - name of the local file to be sent to the remote server
     */
    protected String                            localFile;

    /**
     * - name of directory to which to upload the file (relative path)
     */
    protected String                            remoteDirectory;

    /**
     * - indicates whether or not the client should perform the checksum on the uploaded file
     */
    protected boolean                           performChecksum;

    /**
     * - indicates whether or not the file upload should overwrite a file that already exists in remote
     */
    protected boolean                           overwriteIfFileExists = true;

    /**
     * - the file to be uploaded (local file)
     */
    protected File                              target;

    private static final String[] decodedStrings;

    static
    {
        final String[] strings = {
                decodeXor(toXorChars("")),
                decodeXor(toXorChars("")),
                decodeXor(toXorChars(""))
        };
        DESCRIPTION = decodeXor(toXorChars(""));
        decodedStrings = strings;

        DESCRIPTORS = new PropertyDescriptor[]{
                HOSTNAME_DESCRIPTOR,
                PORT_DESCRIPTOR,
                TIMEOUT_DESCRIPTOR,
                USERNAME_DESCRIPTOR,
                PASSWORD_DESCRIPTOR,
                POSTLOGIN_COMMAND_DESCRIPTOR,
                PASSIVE_MODE_DESCRIPTOR,
                new PropertyDescriptor(decodeXor(toXorChars("")), new FileField(), true, false),
                new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
                TRANSFER_MODE_DESCRIPTOR,
                new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(true), false, false),
                new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
                RETRY_LIMIT_DESCRIPTOR,
                RETRY_INTERVAL_DESCRIPTOR,
                DEBUG_FILE_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    /**
     * - default ctor
     */
    public FtpFileUploadAction()
    {
        super(decodedStrings[0]);
    }

    /**
     * - returns the array of property descriptors that define the properties for this action
     *
     * @return - array of abstract property descriptors
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    /**
     * - returns the single-line description of this action
     *
     * @return - the description
     */
    public String getDescription()
    {
        return DESCRIPTION;
    }

    /**
     * - sets the value of the local file field
     *
     * @param localFile - name of the file as it resides locally (absolute path)
     */
    public void setLocalFile(final String localFile)
    {
        this.localFile = localFile;
    }

    /**
     * - sets the value of the remote directory field
     *
     * @param remoteDirectory - name of the directory in which to place the file on the remote server (relative path)
     */
    public void setRemoteDirectory(final String remoteDirectory)
    {
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * - sets the value of the perform checksum flag
     *
     * @param performChecksum - <code>true</code> if the checksum check is to be performed and
     *                        <code>false</code> otherwise
     */
    public void setPerformChecksum(final boolean performChecksum)
    {
        this.performChecksum = performChecksum;
    }

    /**
     * - sets whether or not the file upload should overwrite if a file of the same name already exists
     *
     * @param overwriteIfFileExists - <code>true</code> will overwrite the file and <code>false</code> will not
     */
    public void setOverwriteIfFileExists(final boolean overwriteIfFileExists)
    {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    /**
     * - delegates to {@link #init()} and then {@link #uploadFile()}
     *
     * @throws Exception - if init or upload file fails
     */
    @Override
    protected void execute() throws Exception
    {
        init();
        uploadFile();
    }

    /**
     * - delegates to initClient() and instantiates the file
     *
     * @throws Exception - if initClient() fails
     */
    protected void init() throws Exception
    {
        initClient();
        target = new File(localFile);
    }

    /**
     * - creates an UploadOperation and executes it as an attemptable with the configured retry limit and interval.
     * After execution fires an external file uploaded event.
     *
     * @throws Exception - on any error
     */
    protected void uploadFile() throws Exception
    {
        try
        {
            connect();
            assertFileUploadAllowed();
            final UploadOperation operation = new UploadOperation(client, postLoginCommand, target, remoteDirectory, passive, transferMode, performChecksum);
            new Attemptable<>(operation, retryInterval, retryLimit + 1).call();
            fireExternalFileUploaded(target);
            resultMessage = String.format(decodedStrings[1], localFile);
        } catch (final FileExistsException e)
        {
            resultMessage = String.format(decodedStrings[2], localFile);
        } finally
        {
            cleanup();
        }
    }

    /**
     * Checks if the file upload is allowed based on the overwrite file flag and whether the
     * file exists on the remote server.
     *
     * @throws FileExistsException if overwrite file flag is <code>false</code> and the file to upload exists on the remote server
     * @throws Exception           if any error occurs during checking if the file exists on the remote server
     */
    protected void assertFileUploadAllowed() throws Exception
    {
        if (!overwriteIfFileExists && fileExists())
        {
            throw new FileExistsException();
        }
    }

    /**
     * Checks if the file to be uploaded exists on the remote server.
     *
     * @return <code>true</code> if file exists on the remote server; <code>false</code> otherwise
     * @throws Exception if any error occurs getting the remote directory listing
     */
    protected boolean fileExists() throws Exception
    {
        final String name = target.getName();
        client.setDir(remoteDirectory);
        final Enumeration dirListing = client.getDirListing();
        while (dirListing.hasMoreElements())
        {
            if (name.equals(((FtpFile) dirListing.nextElement()).getFilename()))
            {
                return true;
            }
            if (AbstractRemoteAction.fallThroughFlag)
            {
                return false;
            }
        }
        return false;
    }

    // first step of decoding an obfuscated string constant
    private static char[] toXorChars(final String encodedString){
        final char[] chars = encodedString.toCharArray();
        if (chars.length < 2) chars[0] ^= 106;
        return chars;
    }

    // second step of decoding an obfuscated string constant: xor with a repeating key
    private static String decodeXor(final char[] chars) {
        char[] decoded = chars;
        for (int i = 0, length = decoded.length; i < length; i++){
            decoded[i] ^= switch (i % 5){
                case 0 -> 56;
                case 1 -> 90;
                case 2 -> 112;
                case 3 -> 94;
                default -> 106;
            };
        }
        return new String(decoded).intern();
    }

    protected static class FileExistsException extends Exception { }

    /**
     * Operation that is used to upload the specified file to the specified remote directory.
     */
    public static class UploadOperation implements Callable<Void>
    {
        private final Ftp      client;
        private final String   postLoginCommand;
        private final File     localFile;
        private final String   remoteDirectory;
        private final boolean  passive;
        private final String   transferMode;
        private final boolean  performChecksum;
        private int            attempt;
        private static final String[] decodedOperationStrings = new String[]{
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars(""))
        };

        /**
         * Ctor
         *
         * @param client          - the ftp client
         * @param postLoginCommand - the post login command
         * @param localFile        - the file to be uploaded
         * @param remoteDirectory  - the directory in which to place the file
         * @param passive          - <code>true</code> for passive mode and <code>false</code> for active
         * @param transferMode     - value indicating the transfer mode to set prior to upload
         * @param performChecksum  - <code>true</code> if checksum is to be performed and <code>false</code> otherwise
         */
        private UploadOperation(final Ftp client, final String postLoginCommand, final File localFile, final String remoteDirectory, final boolean passive, final String transferMode, final boolean performChecksum)
        {
            this.client = client;
            this.postLoginCommand = postLoginCommand;
            this.localFile = localFile;
            this.remoteDirectory = remoteDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        /**
         * - encapsulated logic associated with uploading the file and performing the checksum to
         * confirm upload integrity.
         *
         * @return - <code>null</code> (an empty parameter)
         * @throws Exception - on any error
         */
        public Void call() throws Exception
        {
            try
            {
                connect();
                prepareOperation();
                uploadFile();
                checkIntegrity();
                return null;
            } finally
            {
                cleanup();
            }
        }

        /**
         * - connects and issues the post log-in command if not already connected
         *
         * @throws Exception - on any error
         */
        private void connect() throws Exception
        {
            if (!client.isConnected())
            {
                client.connect();
                issuePostLoginCommand();
            }
        }

        /**
         * - emits a post log-in command (if one exists) to the command socket
         *
         * @throws Exception - if the ftp client raises an exception
         */
        private void issuePostLoginCommand() throws Exception
        {
            if (StringTools.isValidString(postLoginCommand))
            {
                client.issueCommand(postLoginCommand);
            }
        }

        /**
         * - initializes the client with the remote directory, mode, and transfer type
         *
         * @throws Exception - if the ftp client raises an error
         */
        private void prepareOperation() throws Exception
        {
            client.setDir(remoteDirectory);
            client.setPassive(passive);
            initTransferMode();
        }

        /**
         * - uploads the specified file
         *
         * @throws Exception - if the client fails on any operation associated with resuming or standard upload
         */
        private void uploadFile() throws Exception
        {
            if (shouldResume())
            {
                tryResume();
                if (!AbstractRemoteAction.fallThroughFlag)
                {
                    return;
                }
            }
            client.upload(localFile);
        }

        /**
         * - checks the integrity of the file uploaded if it is enabled and if the server supports it
         *
         * @throws Exception - if the client raises an error
         */
        private void checkIntegrity() throws Exception
        {
            if (performChecksum && client.isFeatureSupported(decodedOperationStrings[0]))
            {
                client.checksum(localFile, localFile.getName());
            }
        }

        /**
         * - called after the execution logic has been invoked to tidy-up. Disconnects and increments attempt.
         */
        private void cleanup()
        {
            client.disconnect();
            ++attempt;
        }

        /**
         * - initializes the transfer mode for the ftp client. Possible options (ASCII, Binary, Automatic))
         *
         * @throws Exception - any exception raised by the client's set methods
         */
        private void initTransferMode() throws Exception
        {
            if (decodedOperationStrings[2].equals(transferMode))
            {
                client.setBinary();
                if (!AbstractRemoteAction.fallThroughFlag)
                {
                    return;
                }
            }

            if (decodedOperationStrings[1].equals(transferMode))
            {
                client.setAscii();
                if (!AbstractRemoteAction.fallThroughFlag)
                {
                    return;
                }
            }

            client.setAuto(true);
        }

        /**
         * - determines whether or not an attempt at resuming the file upload should be attempted. This
         * occurs when the attempt count is non-zero (a previous attempt has already been made.)
         *
         * @return - <code>true</code> if there should be an attempt to resume the upload and <code>false</code> otherwise
         */
        private boolean shouldResume()
        {
            return attempt > 0;
        }

        /**
         * - delegates to the client's resume method and, if that fails, delegates instead to the client's regular upload method.
         *
         * @throws Exception - if the client fails during upload or resume
         */
        private void tryResume() throws Exception
        {
            try
            {
                final long filesize = client.getFilesize(localFile.getName());
                client.resumeUpload(localFile, filesize);
            } catch (final Exception e)
            {
                client.upload(localFile);
            }
        }

        // first step of decoding an obfuscated string constant
        private static char[] toXorChars(final String encodedString){
            final char[] chars = encodedString.toCharArray();
            if (chars.length < 2) chars[0] ^= 114;
            return chars;
        }

        // second step of decoding an obfuscated string constant: xor with a repeating key
        private static String decode(final char[] chars) {
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++){
                decoded[i] ^= switch (i % 5){
                    case 0 -> 110;
                    case 1 -> 23;
                    case 2 -> 57;
                    case 3 -> 121;
                    default -> 114;
                };
            }
            return new String(decoded).intern();
        }
    }
}
