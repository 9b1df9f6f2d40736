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

public class FileDownloadAbortedEvent extends DomainEvent<FileDownloadAbortedEvent.Handler>
{
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private boolean success;
    private static final String[] strings;

    public static Resources getHelp()
    {
        return new Resources( strings[13] );
    }

    public FileDownloadAbortedEvent( String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, FileSystem2 file, boolean success ){
        super( id );
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = ( account != null ? account.getLogin() : "" );
        this.usernameName = ( account != null ? account.getUsername() : "" );
        this.usernameEmail = ( account != null ? account.getEmailAddress() : "" );
        this.filename = file.name();
        this.currentDirectory = ( VfsPaths.parent( file.path() ) + VfsPaths.separator() );
        this.localPath = ( file instanceof LocalVfsFile ? ((LocalVfsFile)file).localPath().replace( '\\', '/' ) : "" );
        this.localDirectory = ( localPath.length() > 0 ? new File( localPath ).getParent() : "" );
        this.success = success;
    }

    @Override
    public void accept( Handler handler, EventContext context )
    {
        handler.handle( this, context );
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

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        String[] strings = FileDownloadAbortedEvent.strings;
        sb.append( strings[5] );
        sb.append( id ).append( '\'' );
        sb.append( strings[10] ).append( applicationInstanceId ).append( '\'' );
        sb.append( strings[6] ).append( domainName ).append( '\'' );
        sb.append( strings[2] ).append( localAddress );
        sb.append( strings[12] ).append( remoteAddress );
        sb.append( strings[0] ).append( sessionid ).append( '\'' );
        sb.append( strings[1] ).append( username ).append( '\'' );
        sb.append( strings[14] ).append( usernameName ).append( '\'' );
        sb.append( strings[8] ).append( usernameEmail ).append( '\'' );
        sb.append( strings[3] ).append( filename ).append( '\'' );
        sb.append( strings[4] ).append( currentDirectory ).append( '\'' );
        sb.append( strings[9] ).append( localPath ).append( '\'' );
        sb.append( strings[7] ).append( localDirectory ).append( '\'' );
        sb.append( strings[11] ).append( success ).append('}');
        return sb.toString();
    }

    // Decodes the obfuscated string table used by toString and getHelp
    static {
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\r';
        int index = -1;
        int key = 84;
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
                        mask = 77;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 5;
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
            segmentLength = 'A';
            index = -1;
            key = 93;
            secondPart = true;
        }
        strings = decoded;
    }

    public interface Handler extends EventHandler
    {
        void handle( FileDownloadAbortedEvent fileDownloadAbortedEvent, EventContext context );
    }
}
