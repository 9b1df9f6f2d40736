package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.AuthenticationCredentials;
import com.elrorio.inet.HashType;
import com.elrorio.inet.PathInfo;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.RestApiClient;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.log.StreamLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class RemoteFile extends File
{
    
    final RestApiClient connection;
    final AtomicInteger openCount;
    final String rootPath;
    final String relPath;
    private final String fullPath;
    
    final Logger logger;
    
    public static RemoteFile open( RestApiClient connection, String username, String password, String otp, String rootPath, Logger logger ) throws Exception {
        try {
            connection.login( new AuthenticationCredentials( username, password, otp ) );
            
            BasicFileAttributes attrs = fetchAttributes( connection, rootPath );
            
            return new RemoteFile( connection, new AtomicInteger( 0 ), rootPath, "", attrs, logger );
        } catch ( Exception e ) {
            connection.close();
            throw e;
        }
    }
    
    private static BasicFileAttributes fetchAttributes( RestApiClient connection, String fullPath ){
        try {
            PathInfo summary = connection.getPathSummary( fullPath );
    
            Type type;
            if ( summary.directory() ) {
                type = Type.DIRECTORY;
            } else {
                type = Type.REGULAR;
            }
    
            return Attributes.attributesFor( type, summary.lastModificationDate, summary.size );
        } catch ( Exception ignored ) {
            return Attributes.NULL;
        }
    }
    
    public RemoteFile( RestApiClient connection, AtomicInteger openCount, String rootPath, String relPath, BasicFileAttributes fileAttributes, Logger logger ) {
        super( fileAttributes );
        Preconditions.checkNotNull( connection );
        this.connection = connection;
        Preconditions.checkNotNull( openCount );
        this.openCount = openCount;
        
        Preconditions.checkNotNull( ( Object ) rootPath );
        this.rootPath = PathUtils.resolve( PathUtils.getRootPath(), rootPath );
        
        Preconditions.checkNotNull( ( Object ) relPath );
        this.relPath = relPath;
        
        this.fullPath = PathUtils.resolve( this.rootPath, this.relPath );
        Preconditions.checkNotNull( logger );
        this.logger = logger;
        
        this.openCount.incrementAndGet();
    }
    
    @Override
    public void close(){
        if ( openCount.decrementAndGet() != 0 ) {
            return;
        }
        
        this.connection.close();
        
        if ( !( logger instanceof StreamLogger ) ) {
            return;
        }
        
        ( ( StreamLogger ) logger ).closeStream();
    }
    
    @Override
    public String path(){
        if ( fullPath.isEmpty() ) {
            return "";
        }
        
        return fullPath;
    }
    
    @Override
    public String relativePath() { return relPath; }
    
    @Override
    public String name(){
        String fileName = PathUtils.getFileName( fullPath );
        if ( fileName.isEmpty() ) {
            return "";
        }
        
        return fileName;
    }
    
    @Override
    public boolean supportsResume() { return true; }
    
    @Override
    public File resolveFile( String child ){
        return resolveChild( rootPath, child );
    }
    
    @Override
    public File relativeResolveFile( String child ){
        return resolveChild( path(), child );
    }
    
    @Override
    public RemoteFile parent(){
        if ( PathUtils.isRoot( fullPath ) ) {
            return null;
        }
        
        String parentPath = PathUtils.getParentPath( fullPath );
        
        BasicFileAttributes fileAttributes = fetchAttributes( connection, parentPath );
        return new RemoteFile( connection, openCount, parentPath, "", fileAttributes, logger );
    }
    
    @Override
    public void createDirectory() throws IOException {
        connection.createDirectory( fullPath );
    }
    
    @Override
    public RemoteFile rename( String name ) throws IOException {
        String parentPath  = PathUtils.getParentPath( fullPath );
        String resolvedPath = PathUtils.resolve( parentPath, name );
        
        connection.rename( fullPath, resolvedPath );
        
        return new RemoteFile( connection, openCount, parentPath, name, attributes, logger );
    }
    
    @Override
    public void delete() throws IOException {
        connection.delete( fullPath, false );
    }
    
    @Override
    public String toString(){
        return new StringBuilder()
                .append( strings[ 3 ] ).append( fullPath ).append( '\'' )
                .append( strings[ 6 ] ).append( rootPath ).append( '\'' )
                .append( strings[ 4 ] ).append( relPath ).append( '\'' )
                .append( strings[ 2 ] ).append( attributes )
                .append( strings[ 1 ] ).append( connection )
                .append( strings[ 7 ] ).append( openCount )
                .append( '}' ).toString();
    }
    
    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        List listObjects = connection.listPaths( fullPath );
        
        return new ListFileStream( this, listObjects );
    }
    
    @Override
    public InputStream inputStream() throws IOException {
        return connection.openStream( fullPath, 0L, false );
    }
    
    @Override
    protected InputStream sectionInputStream( long start, long length ) throws IOException {
        InputStream inputStream = connection.openRange( fullPath, start, length, false );
        
        return new LimitedInputStream( inputStream, length, true );
    }
    
    @Override
    protected OutputStream outputStream( long offset, long length, boolean append, FileTime lastModified ) throws IOException {
        return connection.openUpload( fullPath, offset, append, false, "", Collections.emptyMap() );
    }
    
    @Override
    protected void updateLastModifiedTime( FileTime lastModified ) throws IOException {
        long modificationTime = lastModified.toMillis();
        
        connection.setModificationTime( fullPath, modificationTime );
    }
    
    @Override
    protected boolean supports( Checksum checksum ){
        return true;
    }
    
    @Override
    protected boolean supportsSectional( Checksum checksum ){
        return true;
    }
    
    @Override
    protected byte[] checksum( Checksum type ) throws Exception {
        switch ( type ) {
            case CRC32 : return connection.getHash( fullPath, HashType.CRC32 );
            case MD5   : return connection.getHash( fullPath, HashType.MD5 );
            case SHA1  : return connection.getHash( fullPath, HashType.SHA1 );
            default: throw new IllegalArgumentException( String.format( strings[ 0 ], type.name() ) );
        }
    }
    
    @Override
    protected byte[] sectionalChecksum( Checksum type, long sectionalSize ) throws IOException {
        switch ( type ) {
            case CRC32 : return connection.getPartialHash( fullPath, HashType.CRC32, sectionalSize );
            case MD5   : return connection.getPartialHash( fullPath, HashType.MD5, sectionalSize );
            case SHA1  : return connection.getPartialHash( fullPath, HashType.SHA1, sectionalSize );
            default: throw new IllegalArgumentException( String.format( strings[ 0 ], type.name() ) );
        }
    }
    
    @Override
    protected byte[] sectionChecksum( Checksum type, long start, long end ) throws IOException {
        switch ( type ) {
            case CRC32 : return connection.getHashRange( fullPath, start, end, HashType.CRC32 );
            case MD5   : return connection.getHashRange( fullPath, start, end, HashType.MD5 );
            case SHA1  : return connection.getHashRange( fullPath, start, end, HashType.SHA1 );
            default: throw new IllegalArgumentException( String.format( strings[ 5 ], type.name() ) );
        }
    }
    
    protected File resolveChild( String parentPath, String relPath ){
        String childPath = PathUtils.resolve( parentPath, relPath );
        BasicFileAttributes attributes = fetchAttributes( connection, childPath );
        
        return new RemoteFile( connection, openCount, parentPath, relPath, attributes, logger );
    }
    
    private static final String[] strings;
    
    // Decodes the obfuscated string table: length-prefixed chunks XOR-ed with a key and a 7-entry mask.
    static {
        String[] decoded = new String[ 8 ];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 30;
        int position = -1;
        int key = 10;
        boolean secondPart = false;
        while ( true ) {
            position++;
            String chunk = encoded.substring( position, position + chunkLength );
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch ( index % 7 ) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[ index ] = ( char ) ( chars[ index ] ^ ( key ^ mask ) );
                index++;
            } while ( index < chars.length );
            decoded[ count++ ] = new String( chars ).intern();
            position += chunkLength;
            if ( position < encodedLength ) {
                chunkLength = encoded.charAt( position );
                continue;
            }
            if ( secondPart ) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 12;
            position = -1;
            key = 106;
            secondPart = true;
        }
        strings = decoded;
    }
    
}
