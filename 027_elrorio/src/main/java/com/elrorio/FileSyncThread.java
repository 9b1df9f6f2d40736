package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Thread that synchronizes a local directory with a remote one. It lists both sides, hands the
 * differences to a TransferThreadGroup and optionally deletes entries which are no longer needed.
 */
public class FileSyncThread extends StoppableThread
{
    // job settings, also used for logging and notifications
    protected FileTransferClient settings;

    // connection profile of the remote host
    protected ConnectionParameters2 profile;

    // local directory and sync direction
    protected File localDir;
    protected int mode;

    // listings filled by connectAndScan
    protected Vector remoteFiles;
    protected Vector localFiles;

    // worker group which performs the transfers
    protected TransferThreadGroup worker = null;

    // connection used for listings and checksums
    protected FileTransfer transfer = null;


    /**
     * Constructs the sync thread under the specified ThreadGroup.
     *
     * @param threadGroup  thread group for thread to run under
     * @param settingsTemp job settings
     * @param profile      connection profile of the remote host, copied by this constructor
     * @param localDir     the local dir
     * @param mode         sync direction, 0 or 1
     */
    public FileSyncThread( ThreadGroup threadGroup, FileTransferClient settingsTemp,
        ConnectionParameters2 profile, File localDir, int mode )
    {
        // run under the given thread group
        super( threadGroup, strings[18] );

        // keep the job settings
        this.settings = settingsTemp;

        // copy the connection profile
        this.profile = new ConnectionParameters2( profile );

        // local directory to synchronize
        this.localDir = localDir;

        // sync direction
        this.mode = mode;

        // initialize the listings
        this.remoteFiles = new Vector();
        this.localFiles = new Vector();
    }


    /**
     * Connects to the remote host and fills both listings with the entries of the remote and the local directory.
     *
     * @throws TransferException if connecting or listing fails
     */
    protected void connectAndScan() throws TransferException
    {
        try
        {
            // create the transfer and connect
            transfer = profile.createTransfer();
            transfer.setPassive( settings.isEventsEnabled() );
            transfer.connect();


            settings.log( strings[15] + profile.getHost() + "" + profile.getPort() + strings[17]
                + profile.getProtocolName() + strings[8] + profile.getUsername() + "" );
        }
        catch ( Exception exception )
        {
            throw new TransferException( strings[13] + profile.getHost() + "" + profile.getPort()
                + strings[17] + profile.getProtocolName() + strings[8] + profile.getUsername()
                + "", exception );
        }

        // verify status of the thread before proceeding
        checkCancelled();


        // output notice of the remote listing
        settings.log( strings[3] );


        try
        {
            // resolve the remote path against the current remote directory
            if ( !profile.getPassphrase().startsWith( "" ) )
            {
                String dir = transfer.getDir();
                if ( dir.endsWith( "" ) )
                {
                    profile.setPassphrase( dir + profile.getPassphrase() );
                }
                else
                {
                    profile.setPassphrase( dir + "" + profile.getPassphrase() );
                }
            }

            settings.log( strings[6] + profile.getPassphrase() );
            transfer.setDir( profile.getPassphrase() );

            listRemoteFiles( profile.getPassphrase(), "", localFiles, settings.isTimestampsEnabled(),
                settings.getRetryCount(), settings.getResumeMode() == 1,
                settings.getResumeMode() == 0,
                settings.getResumeMode() == 2 );
            transfer.disconnect();
        }
        catch ( Exception exception )
        {
            // abort on the listed errors, otherwise go on
            if ( exception.getMessage().indexOf( strings[7] ) != -1 )
            {
                throw new TransferException( exception.getMessage() );
            }
            else if ( mode == 1 || exception.getMessage().indexOf( strings[12] ) >= 0 )
            {
                throw new TransferException( strings[9], exception );
            }
        }

        checkCancelled();


        // output the size of the remote listing and notice of the local listing
        settings.log( strings[10] + localFiles.size() + strings[2] );
        settings.log( strings[5] );


        try
        {
            settings.log( strings[16] + localDir.getAbsolutePath() );
            listLocalFiles( localDir.getAbsolutePath(), "", remoteFiles, settings.isTimestampsEnabled() );
        }
        catch ( Exception exception )
        {
            if ( exception.getMessage().indexOf( strings[7] ) != -1 )
            {
                throw new TransferException( exception.getMessage() );
            }
            else if ( ( exception.getMessage().indexOf( strings[14] ) != -1 ) && ( mode == 0 ) )
            {
                throw new TransferException( exception.getMessage() );
            }
            else if ( mode == 0 )
            {
                throw new TransferException( strings[4], exception );
            }
        }

        checkCancelled();
        settings.log( strings[11] + remoteFiles.size() + strings[2] );

        // output notice of contents of local file list
        for ( int xi = 0; xi < remoteFiles.size(); xi++ )
        {
            FileEntry file = ( FileEntry ) remoteFiles.elementAt( xi );
            settings.log( file.getPath() );

            // test for single iteration
            if ( FileEntryUtils.singleIteration )
            {
                break;
            }
        }
    }


    /**
     * Applies the configured filters to both listings.
     */
    protected void applyFilters()
    {
        if ( ( settings.getLocalDirectory() != null ) && ( settings.getLocalDirectory().trim().length() > 0 ) )
        {
            settings.log( strings[1] + settings.getLocalDirectory().trim() + "" );
            FileEntryUtils.filterBySuffix( localFiles, true, settings.getLocalDirectory() );
            FileEntryUtils.filterBySuffix( remoteFiles, true, settings.getLocalDirectory() );
        }


        if ( ( settings.getSessionId() != null ) && ( settings.getSessionId().trim().length() > 0 ) )
        {
            settings.log( strings[0] + settings.getSessionId().trim() + "" );
            FileEntryUtils.filterBySuffix( localFiles, false, settings.getSessionId() );
            FileEntryUtils.filterBySuffix( remoteFiles, false, settings.getSessionId() );
        }
    }


    /**
     * Compares the file entries of both listings.
     *
     * @return the entries which need to be transferred, or null for an unknown mode
     */
    protected Vector computeDiff()
    {
        // compare files only, no directories
        Vector local = FileEntryUtils.filesOnly( localFiles );
        Vector remote = FileEntryUtils.filesOnly( remoteFiles );


        Vector foundFiles = null;


        // the order of the listings depends on the sync direction
        if ( mode == 1 )
        {
            foundFiles = FileEntryUtils.excludeMatching( remote, local, settings.getResumeMode() );
        }

        if ( mode == 0 )
        {
            foundFiles = FileEntryUtils.excludeMatching( local, remote, settings.getResumeMode() );
        }


        return foundFiles;
    }


    /**
     * Builds the sorted array of entries to be deleted after the transfers.
     *
     * @return the sorted entries
     */
    protected Object[] buildTransferArray()
    {
        Vector foundFiles = new Vector();


        // the order of the listings depends on the sync direction
        if ( mode == 0 )
        {
            foundFiles = FileEntryUtils.excludeMatching( remoteFiles, localFiles, -1 );
        }


        if ( mode == 1 )
        {
            foundFiles = FileEntryUtils.excludeMatching( localFiles, remoteFiles, -1 );
        }


        return FileEntryUtils.sortArray( foundFiles.toArray() );

    }


    /**
     * Deletes the given entries, locally in mode 1 and remotely in mode 0. Directories are deleted only when they are empty.
     *
     * @param directoryArray the entries to delete
     * @throws TransferException if an entry cannot be deleted
     */
    protected void deleteFiles( Object[] directoryArray ) throws TransferException
    {
        // declare temporary variables
        FileEntry file = null;
        String filePath = null;
        boolean validDirDeletion;
        int attemptCount;
        boolean fileRemoved;


        FileTransfer transfer = null;


        // create the transfer used for remote deletions
        try
        {
            transfer = profile.createTransfer();
        }
        catch ( FileTransferException exception )
        {
            throw new TransferException( exception.getMessage(), exception );
        }


        // loop through the set of entries and attempt to delete
        for ( int ti = 0; ti < directoryArray.length; ti++ )
        {
            attemptCount = 1;

            // flags not yet deleted status
            fileRemoved = false;

            // assume the file path is null until we are able to resolve a path for error output
            filePath = null;


            attempt:
            {
                try
                {
                    file = ( FileEntry ) directoryArray[ti];


                    // local path
                    if ( mode == 1 )
                    {
                        filePath = localDir + file.getPath();
                    }


                    // remote path, connecting when needed
                    if ( mode == 0 )
                    {
                        filePath = profile.getPassphrase() + file.getPath();

                        transfer.setPassive( settings.isEventsEnabled() );


                        if ( transfer.isConnected() == false )
                        {
                            transfer.connect();
                        }
                    }


                    // a directory may only be deleted when it is empty
                    validDirDeletion = true;


                    if ( file.isDirectory() )
                    {
                        if ( mode == 1 )
                        {
                            validDirDeletion = ( new File( filePath ).list().length == 0 );
                        }


                        if ( mode == 0 )
                        {
                            validDirDeletion = ( remoteDirHasEntries( filePath, settings.getRetryCount() ) == false );
                        }
                    }


                    // determine whether the process has been killed prior to any potential action
                    checkCancelled();


                    if ( validDirDeletion )
                    {
                        if ( mode == 1 )
                        {
                            fileRemoved = ( new File( filePath ).delete() );
                        }


                        if ( mode == 0 )
                        {
                            if ( file.isDirectory() )
                            {
                                transfer.deleteDir( filePath );

                                if ( FileEntryUtils.singleIteration )
                                {
                                    transfer.deleteFile( filePath );
                                }
                            }
                            else
                            {
                                transfer.deleteFile( filePath );
                            }


                            fileRemoved = true;
                        }
                    }
                }
                catch ( FileTransferException exception )
                {
                    // some errors count as the entry being removed
                    if ( ( ( mode == 1 ) && ( exception.getMessage().trim().startsWith( "" ) ) )
                        || ( ( mode == 0 ) && ( exception.getMessage().toLowerCase().indexOf( strings[28] ) >= 0 ) ) )
                    {
                        fileRemoved = true;


                        // need to check for multi-threaded stops
                        checkCancelled();


                        if ( !FileEntryUtils.singleIteration )
                        {
                            break attempt;
                        }
                    }


                    // determine is retry exceeded and if so, error and discontinue processing
                    if ( attemptCount >= settings.getRetryCount() )
                    {
                        throw new TransferException( strings[30] + attemptCount + strings[29] + filePath, exception );
                    }


                    // increment the counter
                    attemptCount += 1;


                    // attempt to disconnect
                    try
                    {
                        transfer.disconnect();
                    }
                    catch ( Exception subException )
                    {
                        // ignored
                    }
                }
            }


            // report the removed entry, otherwise fail
            if ( fileRemoved )
            {
                settings.fireNotice( new TextValue( filePath ) );

                if ( !FileEntryUtils.singleIteration )
                {
                    continue;
                }
            }

            throw new TransferException( strings[31] + filePath );
        }


        // disconnect from host before we are done with operation
        if ( ( mode == 0 ) && ( transfer != null ) )
        {
            if ( transfer.isConnected() )
            {
                try
                {
                    transfer.disconnect();
                }
                catch ( Exception subException )
                {
                    // ignored
                }
            }
        }


    }


    /**
     * Runs the whole synchronization.
     *
     * @throws TransferException if a step fails
     */
    protected void runSync() throws TransferException
    {
        // announce both paths
        String remoteAbsolutePath = ( mode == 1 ) ?
            profile.getPassphrase() : localDir.getAbsolutePath();
        String localAbsolutePath = ( mode == 1 ) ? localDir.getAbsolutePath() :
            profile.getPassphrase();
        settings.fireNotice( new PathPair( remoteAbsolutePath, localAbsolutePath ) );
        checkCancelled();


        // Grab the start time.
        long timeStart = System.currentTimeMillis();


        // perform connection and populate the local and remote listings
        checkCancelled();
        connectAndScan();


        // filter out all unwanted file items
        applyFilters();


        checkCancelled();


        try
        {
            // create the worker group with the entries that need to be transferred
            worker = new TransferThreadGroup( this.getThreadGroup(), strings[20], profile,
                localDir, computeDiff(), mode, settings );
        }

        catch ( FileTransferException exception )
        {
            throw new TransferException( exception.getMessage(), exception );
        }


        // initiate the threaded transfers
        checkCancelled();
        worker.startAll();


        // wait while the transfers complete
        worker.waitForCompletion();
        checkCancelled();


        // delete entries which are no longer needed
        if ( settings.isVerboseEnabled() )
        {
            deleteFiles( buildTransferArray() );
        }


        // output disconnect notice
        checkCancelled();
        settings.log( strings[19] + profile.getHost() + "" + profile.getPort() + "" );

        // Calculate how long (millis) the directory synch took to complete.
        long timeFinish = System.currentTimeMillis();
        long timeExecuted = timeFinish - timeStart;
        settings.fireTimeEvent( new RemoteFileInfo( remoteAbsolutePath, localAbsolutePath, timeExecuted ) );

        if ( FileEntryUtils.singleIteration )
        {
            AbstractEvent.a = !AbstractEvent.a;
        }
    }


    /**
     * The outer run method, runs the sync and passes any exception to the thread group.
     *
     * @see java.lang.Thread
     */
    @Override
    public void run()
    {
        try
        {
            runSync();
        }
        catch ( Exception exception )
        {
            getThreadGroup().uncaughtException( this, exception );
        }
    }


    /**
     * Builds the listing of all files in a remote directory, optionally recursing into nested directories.
     * <p/>
     * This method can be recursive. In which case, it will recall its self when processing a directory.
     *
     * @param dir              The root directory to start with.
     * @param subDir           A sub directory, if it is the first iteration, this will be blank.
     * @param result           A Vector receiving all entries found.
     * @param collectTStamps   whether to recurse into subdirectories
     * @param retryCount       number of attempts before failing
     * @param collectFSize     whether to collect file sizes
     * @param collectFTimes    whether to collect file timestamps
     * @param collectFCheckSum whether to collect file checksums
     * @throws TransferException if listing fails
     */
    public void listRemoteFiles( String dir, String subDir, Vector result, boolean collectTStamps,
        int retryCount, boolean collectFSize, boolean collectFTimes, boolean collectFCheckSum )
        throws TransferException
    {

        int attemptCount = 0;
        while ( true )
        {
            try
            {
                if ( transfer.isConnected() == false )
                {
                    transfer.connect();
                }

                // directory must be set prior to retrieving file listing
                transfer.setDir( dir + subDir );


                // get the directory listing
                Enumeration listing = transfer.getDirListing();

                while ( listing.hasMoreElements() )
                {
                    FileTransferRemoteFile remoteFile = ( FileTransferRemoteFile ) listing.nextElement();
                    String filename = remoteFile.getFilename();
                    String fullP = dir + subDir + "" + filename;


                    // skip the excluded names
                    if ( ( filename.equals( "" ) == false ) && ( filename.equals( strings[22] ) == false ) )
                    {
                        boolean isDir = remoteFile.isDirectory();


                        // setup filetime and filesize reset values
                        Date fileTime = null;
                        long fileSize = -1;
                        String fileCheckSum = null;


                        // get filetime
                        if ( ( isDir == false ) && ( collectFTimes ) )
                        {
                            fileTime = transfer.getFileTimestamp( fullP );
                        }


                        // get filesize
                        if ( ( isDir == false ) && ( collectFSize ) )
                        {
                            fileSize = transfer.getFilesize( fullP );
                        }

                        // get file checksum
                        if ( ( isDir == false ) && ( collectFCheckSum ) )
                        {
                            if ( profile.getProtocol() == 3 )
                            {
                                throw new TransferException( strings[26] );
                            }
                            else if ( profile.getProtocol() == 0 )
                            {
                                fileCheckSum = ( ( FtpTransfer ) transfer ).getRemoteFileChecksum( fullP );
                            }
                            else if ( profile.getProtocol() == 2 || profile.getProtocol() == 1 )
                            {
                                fileCheckSum = ( ( FtpsTransfer ) transfer ).getRemoteFileChecksum( fullP );
                            }
                        }


                        // output the filename as a FileEntry instance
                        result.add( new FileEntry( filename, subDir, fileSize, fileTime, fileCheckSum, isDir ) );

                        // recursive method call to process all nest branches and always pass the root directory
                        if ( ( isDir ) && ( collectTStamps ) )
                        {
                            listRemoteFiles( dir, subDir + "" + filename, result, collectTStamps, retryCount,
                                collectFSize, collectFTimes, collectFCheckSum );
                        }
                    }

                    // test for single iteration
                    if ( FileEntryUtils.singleIteration )
                    {
                        break;
                    }
                }
                return;
            }
            catch ( Exception exception )
            {
                // abort on the listed errors
                if ( exception.getMessage().indexOf( strings[12] ) >= 0 )
                {
                    throw new TransferException( strings[24], exception );
                }
                else if ( exception.getMessage().indexOf( strings[25] ) != -1 )
                {
                    throw new TransferException( strings[27] );
                }
                else if ( exception.getMessage().indexOf( strings[7] ) != -1 )
                {
                    throw new TransferException( exception.getMessage() );
                }

                // increment retry value and quit where exceeded
                attemptCount += 1;
                if ( attemptCount >= retryCount )
                {
                    throw new TransferException( strings[23] + attemptCount, exception );
                }

                // disconnect and retry on next iteration
                try
                {
                    transfer.disconnect();
                }
                catch ( Exception subException )
                {
                    // ignored
                }
            }
        }


    }


    /**
     * Builds the listing of all files in a local directory, optionally recursing into nested directories.
     * A missing directory is an error in mode 0 and is created otherwise.
     * <p/>
     * This method can be recursive. In which case, it will recall its self when processing a directory.
     *
     * @param dir            The root directory to start with.
     * @param subDir         A sub directory, if it is the first iteration, this will be blank.
     * @param result         A Vector receiving all entries found.
     * @param collectTStamps whether to recurse into subdirectories
     * @throws TransferException if listing fails
     */
    public void listLocalFiles( String dir, String subDir, Vector result, boolean collectTStamps )
        throws TransferException
    {
        try
        {
            // connect the transfer used for checksum calculation if not already connected
            if ( transfer.isConnected() == false )
            {
                transfer.connect();
            }


            // create File object
            File localFolder = new File( dir + "" + subDir );


            // get list of files in the directory
            File[] directory = localFolder.listFiles();


            // test for valid directory
            if ( directory != null )
            {
                for ( int ti = 0; ti < directory.length; ti++ )
                {
                    File folder = directory[ti];

                    String checkSum = computeLocalChecksum( folder );


                    // output the filename as a FileEntry instance
                    result.add( new FileEntry( folder.getName(), subDir, folder.length(),
                        new Date( folder.lastModified() ), checkSum, folder.isDirectory() ) );

                    // recursive method call to process all nest branches and always pass the root directory
                    if ( ( folder.isDirectory() ) && ( collectTStamps ) )
                    {
                        listLocalFiles( dir, subDir + "" + folder.getName(), result, collectTStamps );
                    }

                    // test for single iteration
                    if ( FileEntryUtils.singleIteration )
                    {
                        break;
                    }
                }

                if ( !FileEntryUtils.singleIteration )
                {
                    return;
                }
            }

            // the directory does not exist
            if ( mode == 0 )
            {
                throw new Exception( strings[32] + dir + "" + subDir );
            }

            // build the full path of the missing directory
            String closedSubscriptPath = dir;
            if ( StringTools.isValidString( subDir ) )
            {
                closedSubscriptPath += "" + subDir;
            }


            // create directory
            new File( closedSubscriptPath ).mkdirs();
        }
        catch ( Exception exception )
        {
            throw new TransferException( exception.getMessage() );
        }
    }


    /**
     * Computes the checksum of a local file.
     *
     * @param fileEntry contains the source file
     * @return Checksum value, or null for a directory or an unsupported protocol
     */
    private String computeLocalChecksum( File fileEntry ) throws TransferException
    {
        String checkSum = null;
        try
        {
            if ( fileEntry.isDirectory() == false )
            {
                if ( profile.getProtocol() == 0 )
                {
                    checkSum = ( ( FtpTransfer ) transfer ).getLocalChecksum( fileEntry );
                }
                else if ( profile.getProtocol() == 3 )
                {
                    if ( settings.getResumeMode() == 2 )
                    {
                        throw new TransferException( strings[26] );
                    }
                }
                else
                {
                    checkSum = ( ( FtpsTransfer ) transfer ).getLocalChecksum( fileEntry );
                }
            }
            return checkSum;
        }
        catch ( Exception exception )
        {
            throw new TransferException( exception.getMessage() );
        }
    }


    /**
     * Checks whether a remote directory contains any entries, retrying on failure.
     *
     * @param dir        String based on the directory name in question
     * @param retryCount number of attempts the connection object should use
     * @return whether the directory contains entries (true) or not (false)
     * @throws TransferException if the listing fails on every attempt
     */
    public boolean remoteDirHasEntries( String dir, int retryCount ) throws TransferException
    {
        int attemptCount = 0;
        while ( true )
        {
            try
            {
                if ( transfer.isConnected() == false )
                {
                    transfer.connect();
                }
                // directory must be set prior to retrieving file listing
                transfer.setDir( dir );


                // get the name listing
                Enumeration listing = transfer.getNameListing();


                while ( listing.hasMoreElements() )
                {
                    String file = ( String ) listing.nextElement();


                    // any name other than the excluded ones counts as an entry
                    if ( ( file.equalsIgnoreCase( "" ) == false ) && ( file.equalsIgnoreCase( strings[22] ) == false ) )
                    {
                        return true;
                    }

                    // test for single iteration
                    if ( FileEntryUtils.singleIteration )
                    {
                        return false;
                    }
                }

                return false;


            }
            catch ( Exception exception )
            {
                // increment retry value and quit where exceeded
                attemptCount += 1;
                if ( attemptCount >= retryCount )
                {

                    throw new TransferException( strings[21] + attemptCount, exception );
                }

                // disconnect and retry on next iteration
                try
                {
                    transfer.disconnect();
                }
                catch ( Exception subException )
                {
                    // ignored
                }
            }

        }

    }

    private static char[] decodeChars( String s )
    {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 )
        {
            chars[0] ^= 1;
        }
        return chars;
    }

    private static String decodeString( final char[] chars )
    {
        for ( int i = 0; i < chars.length; ++i )
        {
            chars[i] = ( char ) ( chars[i] ^ keys[i % keys.length] );
        }
        return new String( chars ).intern();
    }

    private static final int[] keys = {0x79, 0x34, 0x46, 0x5, 0x1};

    private static final String strings[] =
    {
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ), decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) )
    };
}
