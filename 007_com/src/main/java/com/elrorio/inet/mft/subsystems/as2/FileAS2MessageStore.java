/*
 * Keeps AS2 message records as separate Blowfish-enciphered XML files in one directory, each named
 * from a digest of the record's store id. Saves and lookups by store id go straight to that file
 * through dataFileFor and fileFor. Lookups by message id and all listings instead decrypt every
 * file in the directory through readRecord. One reentrant lock serializes the directory work of
 * most public methods; because it is reentrant, exists can call getRequestRecord while already
 * holding it. Files that cannot be read are skipped, or logged as warnings, so that one bad file
 * does not fail a whole scan.
 */
package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.Digests;
import com.elrorio.util.UtilException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.FileUtil;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileAS2MessageStore implements AS2MessageStore
{
    private final File directory;
    /**
     * Blowfish key and IV shared by every file; they are kept as the caller's arrays, not copies.
     */
    private final byte[] key;
    private final byte[] iv;

    /**
     * Guards all directory reads and writes; getPage relies on listInfos taking it.
     */
    private final Lock lock;
    private final Logger logger;

    /**
     * Exception, assertion and logger-name texts, filled once by the static block and indexed 0 to
     * 9 below.
     */
    private static final String[] strings;

    static
    {
        String[] decoded = new String[10];
        // The second run continues filling at the count that the first run returned, so neither
        // run overwrites the other.
        int count = decodeStrings( "", '\u001a', 113, decoded, 0 );
        decodeStrings( "", '/', 28, decoded, count );
        strings = decoded;
    }

    // Unpacks length-prefixed, XOR-masked strings into the target array and returns the new count.
    private static int decodeStrings( String packed, int firstLength, int key, String[] target, int count )
    {
        int length = firstLength;
        int index = 0;
        while ( true )
        {
            char[] chars = packed.substring( index, index + length ).toCharArray();
            for ( int j = 0; j < chars.length; j++ )
            {
                int mask;
                switch ( j % 7 )
                {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[j] = (char) ( chars[j] ^ ( key ^ mask ) );
            }
            target[count++] = new String( chars ).intern();

            index += length;
            if ( index >= packed.length() )
            {
                return count;
            }
            // After each string, the next char gives the length of the following one, until the
            // packed text is used up.
            length = packed.charAt( index );
            index++;
        }
    }

    /**
     * Preferred entry point: it creates the directory when it is missing, because the constructor
     * rejects a path that is not an existing directory.
     */
    public static FileAS2MessageStore open( File file, byte[] key, byte[] iv ) throws Exception
    {
        try
        {
            if ( !file.isDirectory() )
            {
                FileUtil.createDirectories( file );
            }
        }
        catch ( Exception e )
        {
            // wrapException returns its argument, so the original failure propagates unchanged.
            throw wrapException( e );
        }

        return new FileAS2MessageStore( file, key, iv );
    }

    /**
     * Requires an existing directory and non-null key and IV; no files are touched here.
     */
    public FileAS2MessageStore( File file, byte[] key, byte[] iv )
    {
        Parameters.assertTrue( file.isDirectory(), strings[0] );

        directory = file;

        Parameters.assertNotNull( key );
        this.key = key;

        Parameters.assertNotNull( iv );
        this.iv = iv;

        lock = new ReentrantLock();
        logger = Logger.getLogger( strings[2] );
    }

    @Override
    public void save( AS2MessageRecord record ) throws UtilException
    {
        lock.lock();
        try
        {
            // A record with an empty id gets a fresh UUID, and the id is set before writing so
            // that the stored XML carries it; saving again with the same id overwrites the same
            // file.
            String id = generateId( record );
            record.setId( id );

            DataFile<AS2MessageRecord> file = dataFileFor( id );
            file.write( record );
        }
        catch ( Exception e )
        {
            throw UtilException.wrap( e );
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    public AS2RequestRecord getRequestRecord( MessageDirection direction, String messageId ) throws UtilException
    {
        lock.lock();
        try
        {
            // listFiles returns null when the path is not a directory or cannot be read, which is
            // reported as a failure rather than an empty result.
            File[] fileArray = directory.listFiles();

            if ( null == fileArray  )
            {
                throw new UtilException( strings[1] );
            }

            for ( File file : fileArray )
            {
                // Each file is fully decrypted and parsed; files that fail are silently skipped,
                // and the first match in listFiles order (which is unspecified) wins.
                try
                {
                    AS2MessageRecord record = readRecord( file );

                    if ( record instanceof AS2RequestRecord &&
                            direction == record.getDirection() &&
                            messageId.equals( record.getMessageId() ) )
                    {
                        return (AS2RequestRecord) record;
                    }
                }
                catch ( Exception ignored )
                {
                }
            }

            // Reached only when no readable file holds an AS2RequestRecord with this direction and
            // message id.
            throw new NotFoundException2( String.format( strings[3], messageId ) );
        }
        catch ( Exception e )
        {
            throw UtilException.wrap( e );
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    public List<AS2MessageInfo> listInfos() throws UtilException
    {
        lock.lock();
        try
        {
            List<AS2MessageInfo> infos = new LinkedList<AS2MessageInfo>();

            File[] fileArray = directory.listFiles();
            if ( null == fileArray )
            {
                throw new Exception( strings[4] );
            }

            for ( File file : fileArray )
            {
                // addInfo logs and skips any file that fails, so the list holds only readable
                // records.
                addInfo( file, infos );
            }

            return infos;
        }
        catch ( Exception e )
        {
            throw UtilException.wrap( e );
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Takes no lock itself; the listing is a snapshot from listInfos. Indexes are clamped: with 25
     * infos, recordIndex 20 and count 10 give start 20 and end 25 (five items); recordIndex 40
     * gives start and end 25, an empty page; a negative recordIndex starts at 0.
     */
    @Override
    public Page<AS2MessageInfo> getPage( PageRequest request ) throws UtilException
    {
        List<AS2MessageInfo> infos = listInfos();
        int totalCount = infos.size();
        int startIndex = Math.max( 0, Math.min( request.recordIndex, totalCount ) );
        int endIndex = Math.min( totalCount, startIndex + request.count );
        infos = infos.subList( startIndex, endIndex );
        return new Page<AS2MessageInfo>( startIndex, totalCount, infos );
    }

    @Override
    public List<AS2MessageRecord> listRecords() throws UtilException
    {
        lock.lock();
        try
        {
            List<AS2MessageRecord> records = new LinkedList<AS2MessageRecord>();

            File[] fileArray = directory.listFiles();
            if ( null == fileArray )
            {
                throw new Exception( strings[9] );
            }

            for ( File file : fileArray )
            {
                // addRecord logs and skips any unreadable file, as addInfo does.
                addRecord( file, records );
            }

            return records;
        }
        catch ( Exception e )
        {
            throw UtilException.wrap( e );
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    public AS2MessageRecord getRecord( String id ) throws UtilException
    {
        lock.lock();
        try
        {
            // Direct lookup by the digest-derived file name, with no directory scan; the id must
            // be the store id used at save time, not the AS2 message id.
            DataFile<AS2MessageRecord> file = dataFileFor( id );

            if ( !file.readAllowed() )
            {
                throw new NotFoundException2( String.format( strings[5], id ) );
            }

            return file.read();
        }
        catch ( Exception e )
        {
            throw UtilException.wrap( e );
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    public void delete( String... ids ) throws UtilException
    {
        lock.lock();
        try
        {
            // Ids are handled in order and the first failure stops the loop, so files already
            // deleted stay deleted; an empty argument list does nothing.
            for ( String id : ids )
            {
                File file = fileFor( id );
                try
                {
                    FileUtil.delete( file, true );
                }
                catch ( Exception e )
                {
                    throw wrapException( e );
                }
            }
        }
        catch ( Exception e )
        {
            throw UtilException.wrap( e );
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Only outgoing request records are checked, and the argument is matched as an AS2 message id
     * through a full directory scan.
     */
    @Override
    public boolean exists( String id ) throws UtilException
    {
        lock.lock();
        try
        {
            try
            {
                // Re-entering the lock is allowed because it is a ReentrantLock held by this
                // thread.
                getRequestRecord( MessageDirection.OUTGOING, id );
                return true;
            }
            catch ( NotFoundException2 ignored )
            {
            }
            catch ( Exception e )
            {
                // Failures other than not-found are rethrown, so false means only that no match
                // was found.
                throw UtilException.wrap( e );
            }
        }
        finally
        {
            lock.unlock();
        }

        return false;
    }

    @Override
    public AS2ReceiptRecord getReceiptRecord( MessageDirection direction, String messageId ) throws UtilException
    {
        // Receipts are never stored by this class, so every call reports not-found for the given
        // message id.
        throw new NotFoundException2( String.format( strings[8], messageId ) );
    }

    private String generateId( AS2MessageRecord record )
    {
        return record.getId().isEmpty() ? UUID.randomUUID().toString() : record.getId();
    }

    private DataFile<AS2MessageRecord> dataFileFor( String id ) throws Exception
    {
        return openDataFile( fileFor( id ) );
    }

    private File fileFor( String id ) throws Exception
    {
        // The UTF-8 bytes of the id are digested and formatted into the file name, so a given id
        // always maps to the same file in this directory.
        String encodedId = ByteFormat.format( Digests.defaultDigest().digest( id.getBytes( StandardCharsets.UTF_8 ) ), "" );
        return new File( directory, encodedId );
    }

    /**
     * A fresh enciphered source and XML codec are built on every call; nothing is cached between
     * operations.
     */
    private DataFile<AS2MessageRecord> openDataFile( File file ) throws Exception
    {
        EncipheredSource source = EncipheredSource.blowfishSourceFor( new FileSource( file ), key, iv );
        ComponentCodec<AS2MessageRecord> codec = new ComponentCodec<AS2MessageRecord>( new XMLDataReader<AS2MessageRecord>(), new XMLDataWriter<AS2MessageRecord>() );
        return new ComponentFile<AS2MessageRecord>( source, codec );
    }

    private void addInfo( File file, List<AS2MessageInfo> infos )
    {
        try
        {
            AS2MessageRecord record = readRecord( file );
            AS2MessageInfo info = AS2MessageInfo.infoFor( record );
            infos.add( info );
        }
        catch ( Exception e )
        {
            // A failing file is logged with its cause and left out of the listing.
            logWarning( strings[6], e );
        }
    }

    private void addRecord( File file, List<AS2MessageRecord> records )
    {
        try
        {
            AS2MessageRecord record = readRecord( file );
            records.add( record );
        }
        catch ( Exception e )
        {
            logWarning( strings[7], e );
        }
    }

    /**
     * Used by the scans; a record with an empty stored id takes its AS2 message id as its id, so
     * records read back by scans show an id.
     */
    private AS2MessageRecord readRecord( File file ) throws Exception
    {
        AS2MessageRecord record = openDataFile( file ).read();

        try
        {
            if ( record.getId().isEmpty() )
            {
                record.setId( record.getMessageId() );
            }
        }
        catch ( Exception e )
        {
            throw wrapException( e );
        }

        return record;
    }

    private void logWarning( String message, Throwable throwable )
    {
        // The level check skips building the log record when warnings are disabled.
        if ( logger.isLoggable( Level.WARNING ) )
        {
            logger.log( Level.WARNING, message, throwable );
        }
    }

    /**
     * Returns the exception unchanged; callers throw it as-is.
     */
    private static Exception wrapException( Exception e )
    {
        return e;
    }
}
