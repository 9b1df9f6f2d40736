package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Implementation of FTP client file download capability.
 */
public class FtpFileDownloadAction extends AbstractFtpAction
{
    protected static final String DESCRIPTION;

    /**
     * - descriptors for properties specific to this action (remote file, local file, perform checksum).
     */
    protected static final PropertyDescriptor[] DESCRIPTORS;

    /**
     * - name of the file to download from the remote server (absolute path)
     */
    protected String                            remoteFile;

    /**
     * - name of the file as it will be saved locally (absolute path)
     */
    protected String                            localFile;

    /**
     * - indicates whether or not the client should perform the checksum on the downloaded file
     */
    protected boolean                           performChecksum;

    private static final String[] decodedStrings;

    static
    {
        final String[] strings = {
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
    }

    /**
     * - default Ctor
     */
    public FtpFileDownloadAction()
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
     * - sets the value of the remote file field
     *
     * @param remoteFile - name of the file as it resides on the remote server (absolute path)
     */
    public void setRemoteFile(final String remoteFile)
    {
        this.remoteFile = remoteFile;
    }

    /**
     * - sets the value of the local file field
     *
     * @param localFile - name of the file as it is to be saved locally (absolute path)
     */
    public void setLocalFile(final String localFile)
    {
        this.localFile = localFile;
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
     * - delegates to {@link #init()}, {@link #downloadFile()} and then {@link #setResultMessage()}
     *
     * @throws Exception - any exception that occurs during the operation
     */
    @Override
    protected void execute() throws Exception
    {
        init();
        downloadFile();
        setResultMessage();
    }

    /**
     * - delegates to initClient()
     *
     * @throws Exception - any thrown exception
     */
    protected void init() throws Exception
    {
        initClient();
    }

    /**
     * - creates a download operation and executes it as an attemptable with the configured retry
     * interval and limit. Fires a file downloaded event and cleans up afterwards.
     *
     * @throws Exception - on any error
     */
    protected void downloadFile() throws Exception
    {
        try
        {
            final File file = new File(localFile);
            file.delete();
            final DownloadOperation operation = new DownloadOperation(client, postLoginCommand, remoteFile, file, passive, transferMode, performChecksum);
            new Attemptable<>(operation, retryInterval, retryLimit + 1).call();
            fireExternalFileDownloaded(file);
        } finally
        {
            cleanup();
        }
    }

    /**
     * - sets the result message. Called when function completes.
     */
    protected void setResultMessage()
    {
        resultMessage = String.format(decodedStrings[1], remoteFile);
    }

    // first step of decoding an obfuscated string constant
    private static char[] toXorChars(final String encodedString){
        final char[] chars = encodedString.toCharArray();
        if (chars.length < 2) chars[0] ^= 27;
        return chars;
    }

    // second step of decoding an obfuscated string constant: xor with a repeating key
    private static String decodeXor(final char[] chars) {
        char[] decoded = chars;
        for (int i = 0, length = decoded.length; i < length; i++){
            decoded[i] ^= switch (i % 5){
                case 0 -> 91;
                case 1 -> 119;
                case 2 -> 111;
                case 3 -> 53;
                default -> 27;
            };
        }
        return new String(decoded).intern();
    }

    /**
     * Operation that is used to download the specified file to the specified local directory.
     */
    public static class DownloadOperation implements Callable<Void>
    {
        private final Ftp      client;
        private final String   postLoginCommand;
        private final String   remoteFile;
        private final File     localFile;
        private final boolean  passive;
        private final String   transferMode;
        private final boolean  performChecksum;
        private static final String[] decodedOperationStrings = new String[]{
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars(""))
        };

        /**
         * Ctor
         *
         * @param client          - the ftp client.
         * @param postLoginCommand - the post login command to issue after connect
         * @param remoteFile       - the name of the file to download
         * @param localFile        - the name of the file as it is to be save locally
         * @param passive          - <code>true</code> to set passive mode of the client to <code>true</code>
         * @param transferMode     - the transfer mode associated with the operation
         * @param performChecksum  - <code>true</code> if checksum is performed and <code>false</code> otherwise
         */
        private DownloadOperation(final Ftp client, final String postLoginCommand, final String remoteFile, final File localFile, final boolean passive, final String transferMode, final boolean performChecksum)
        {
            this.client = client;
            this.postLoginCommand = postLoginCommand;
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
        }

        /**
         * - encapsulated logic associated with downloading the data from the remote server.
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
                downloadFile();
                checkIntegrity();
                return null;
            } finally
            {
                cleanup();
            }
        }

        /**
         * - connects using the specified ftp client instance
         *
         * @throws Exception - connection errors
         */
        private void connect() throws Exception
        {
            client.connect();
            issuePostLoginCommand();
        }

        /**
         * - initializes the client with the local directory, mode, and transfer type
         *
         * @throws Exception - any thrown exception
         */
        private void prepareOperation() throws Exception
        {
            client.setLocalDir(localFile.getParentFile());
            client.setPassive(passive);
            initTransferMode();
        }

        /**
         * - downloads the file associated with this operation instance
         *
         * @throws Exception - any thrown exception
         */
        private void downloadFile() throws Exception
        {
            if (shouldResume())
            {
                tryResume();
                if (!AbstractRemoteAction.fallThroughFlag)
                {
                    return;
                }
            }
            client.download(localFile.getName(), remoteFile);
        }

        /**
         * - performs checksum if it is enabled and if checksum feature is supported by the server
         *
         * @throws Exception - on any error
         */
        private void checkIntegrity() throws Exception
        {
            if (performChecksum && client.isFeatureSupported(decodedOperationStrings[3]))
            {
                client.checksum(localFile, remoteFile);
            }
        }

        /**
         * - disconnects the ftp client
         */
        private void cleanup()
        {
            client.disconnect();
        }

        /**
         * - emits a post log-in command (if one exists) to the command socket
         *
         * @throws Exception - any thrown exception
         */
        private void issuePostLoginCommand() throws Exception
        {
            if (StringTools.isValidString(postLoginCommand))
            {
                client.issueCommand(postLoginCommand);
            }
        }

        /**
         * - initializes the transfer mode for the ftp client. Possible options (ASCII, Binary, Automatic))
         *
         * @throws Exception - any exception thrown by the client's set methods
         */
        private void initTransferMode() throws Exception
        {
            if (decodedOperationStrings[0].equals(transferMode))
            {
                client.setAscii();
                if (!AbstractRemoteAction.fallThroughFlag)
                {
                    return;
                }
            }

            if (decodedOperationStrings[1].equals(transferMode))
            {
                client.setBinary();
                if (!AbstractRemoteAction.fallThroughFlag)
                {
                    return;
                }
            }

            if (decodedOperationStrings[2].equals(transferMode))
            {
                client.setAuto(true);
            }
        }

        /**
         * - checks the size of the local file to determine whether or not an attempt at resuming the file download should be attempted
         *
         * @return - <code>true</code> if there are already contents in the file and <code>false</code> otherwise
         */
        private boolean shouldResume()
        {
            return localFile.length() > 0;
        }

        /**
         * - delegates to the client's resume method and, if that fails, delegates instead to the client's regular download method.
         *
         * @throws Exception - if the ftp client raises an error
         */
        private void tryResume() throws Exception
        {
            try
            {
                client.resumeDownload(remoteFile, localFile.length());
            } catch (final Exception exception)
            {
                client.download(localFile.getName(), remoteFile);
            }
        }

        // first step of decoding an obfuscated string constant
        private static char[] toXorChars(final String encodedString){
            final char[] chars = encodedString.toCharArray();
            if (chars.length < 2) chars[0] ^= 52;
            return chars;
        }

        // second step of decoding an obfuscated string constant: xor with a repeating key
        private static String decode(final char[] chars) {
            char[] decoded = chars;
            for (int i = 0, length = decoded.length; i < length; i++){
                decoded[i] ^= switch (i % 5){
                    case 0 -> 82;
                    case 1 -> 70;
                    case 2 -> 85;
                    case 3 -> 90;
                    default -> 52;
                };
            }
            return new String(decoded).intern();
        }
    }
}
