package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.LocalVfsFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileDownloadEvent extends DomainEvent<FileDownloadEvent.Handler>
{
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private transient Account account;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private transient FileSystem2 file;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private long bytes;
    private long elapsed;
    private boolean success;
    private static final String[] strings;

    public static Resources getHelp()
    {
        return new Resources( strings[14]);
    }

    public FileDownloadEvent( String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, FileSystem2 file, long bytes, long elapsed, boolean success ){
        super( id );
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.account = account;
        this.username = ( account != null ? account.getLogin() : "" );
        this.usernameName = ( account != null ? account.getUsername() : "" );
        this.usernameEmail = ( account != null ? account.getEmailAddress() : "" );
        this.file = file;
        this.filename = file.name();
        this.currentDirectory = ( VfsPaths.parent( file.path() ) + VfsPaths.separator() );
        this.localPath = ( file instanceof LocalVfsFile ? ((LocalVfsFile)file).localPath().replace( '\\', '/' ) : "" );
        this.localDirectory = ( localPath.length() > 0 ? new File( localPath ).getParent() : "" );
        this.bytes = bytes;
        this.elapsed = elapsed;
        this.success = success;
    }

    public String getServerIP()
    {
        return localAddress.getHost();
    }

    public int getServerPort()
    {
        return localAddress.getPort();
    }

    public String getClientIP()
    {
        return remoteAddress.getHost();
    }

    public int getClientPort()
    {
        return remoteAddress.getPort();
    }

    public String getSessionid()
    {
        return sessionid;
    }

    public String getUsername()
    {
        return username;
    }

    public String getUsernameName()
    {
        return usernameName;
    }

    public String getUsernameEmail()
    {
        return usernameEmail;
    }

    public String getName()
    {
        return filename;
    }

    public String getCurrentDir()
    {
        return currentDirectory;
    }

    public boolean isLocal()
    {
        return localPath.length() > 0;
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public String getFile()
    {
        return localPath;
    }

    public String getLocalDir()
    {
        return localDirectory;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public long getBytes()
    {
        return bytes;
    }

    public long getElapsed()
    {
        return ( bytes > 0 ? elapsed : 0 );
    }

    public long getThroughput()
    {
        return ( elapsed > 0 ? bytes * 1000 / elapsed : 0 );
    }

    public FileSystem2 file()
    {
        return file;
    }

    public Account account()
    {
        return account;
    }

    @Override
    public void accept( Handler handler, EventContext context )
    {
        handler.handle( this, context );
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        String[] strings = FileDownloadEvent.strings;
        sb.append( strings[16] );
        sb.append( id ).append( '\'' );
        sb.append( strings[0] ).append( applicationInstanceId ).append( '\'' );
        sb.append( strings[13] ).append( domainName ).append( '\'' );
        sb.append( strings[1] ).append( localAddress );
        sb.append( strings[8] ).append( remoteAddress );
        sb.append( strings[3] ).append( sessionid ).append( '\'' );
        sb.append( strings[15] ).append( username ).append( '\'' );
        sb.append( strings[6] ).append( usernameName ).append( '\'' );
        sb.append( strings[5] ).append( usernameEmail ).append( '\'' );
        sb.append( strings[9] ).append( filename ).append( '\'' );
        sb.append( strings[4] ).append( currentDirectory ).append( '\'' );
        sb.append( strings[10] ).append( localPath ).append( '\'' );
        sb.append( strings[12] ).append( localDirectory ).append( '\'' );
        sb.append( strings[7] ).append( bytes );
        sb.append( strings[11] ).append( elapsed );
        sb.append( strings[2] ).append( success ).append('}');
        return sb.toString();
    }

    // Decodes the obfuscated string table used by toString and getHelp
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0019';
        int index = -1;
        int key = 12;
        boolean secondPart = false;
        while( true ){
            String segment = encoded.substring( ++index, index + segmentLength );
            char[] chars = segment.toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch( i % 7 ) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
                i++;
            }
            while( i < chars.length );
            decoded[count++] = new String( chars ).intern();
            if( ( index += segmentLength ) < encodedLength )
            {
                segmentLength = encoded.charAt( index );
                continue;
            }
            if( secondPart )
            {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\f';
            index = -1;
            key = 63;
            secondPart = true;
        }
        strings = decoded;
    }

    public interface Handler extends EventHandler
    {
        void handle( FileDownloadEvent fileDownloadEvent, EventContext context );
    }
}
