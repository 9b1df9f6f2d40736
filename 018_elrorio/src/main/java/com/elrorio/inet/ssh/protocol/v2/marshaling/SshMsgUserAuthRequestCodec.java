package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.StreamUtils;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestUnknown;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SshMsgUserAuthRequestCodec
    implements ReadableCodec<Message>
{

    private final Map<String, Entry> entriesByMethod = new HashMap<String, Entry>();
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();
    private static final String[] strings;

    // Decodes the packed string table in chunks.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        outer:
        while( true ) {
            int key = 26;
            offset++;
            String chunk = packed.substring( offset, offset + chunkLength );
            int stage = -1;
            while( true ) {
                String value = decode( key, toChars( chunk ) );
                switch( stage ) {
                    case 0:
                        decoded[count++] = value;
                        if( ( offset += chunkLength ) < packedLength ) {
                            chunkLength = packed.charAt( offset );
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if( ( offset += chunkLength ) < packedLength ) {
                            chunkLength = packed.charAt( offset );
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0015';
                        offset = -1;
                        break;
                }
                key = 21;
                offset++;
                chunk = packed.substring( offset, offset + chunkLength );
                stage = 0;
            }
        }
        strings = decoded;
    }

    public SshMsgUserAuthRequestCodec( Entry... entries )
    {
        set( entries );
    }

    public SshMsgUserAuthRequestCodec set( Entry... entries )
    {
        for( Entry entry : entries ) {
            entriesByMethod.put( entry.method, entry );
            for( Class clazz : entry.messageClasses ) {
                entriesByClass.put( clazz, entry );
            }
        }
        return this;
    }

    public Message read( InputStream is )
        throws IOException
    {
        final String username = StringCodec.readUtf8Value( is );
        final String serviceName = StringCodec.readUsAsciiValue( is );
        final String method = StringCodec.readUsAsciiValue( is );
        try {
            Entry entry = entryForMethod( method );
            return entry.codec.read( is, username, serviceName );
        } catch( IllegalArgumentException ignore ) {
            byte[] content = StreamUtils.readAllBytes( is );
            return new SshMsgUserAuthRequestUnknown( username, serviceName, method, content );
        }
    }

    public void write( Message message, OutputStream os )
        throws IOException
    {
        SshMsgUserAuthRequest request = (SshMsgUserAuthRequest) message;
        Entry entry = entryForMessage( request );
        StringCodec.writeUtf8Value( request.username, os );
        StringCodec.writeUsAsciiValue( request.serviceName, os );
        StringCodec.writeUsAsciiValue( entry.method, os );
        entry.codec.write( request, os );
    }

    private Entry entryForMethod( String method )
    {
        Entry entry = entriesByMethod.get( method );
        if( entry == null ) {
            throw new IllegalArgumentException( strings[0] + method );
        }
        return entry;
    }

    private Entry entryForMessage( SshMsgUserAuthRequest request )
    {
        Entry entry = entriesByClass.get( request.getClass() );
        if( entry == null ) {
            throw new IllegalArgumentException( strings[2] + request.getClass() );
        }
        return entry;
    }

    public String toString()
    {
        return strings[3] + entriesByMethod +
            strings[1] + entriesByClass +
            '}';
    }

    private static char[] toChars( String s )
    {
        char[] chars = s.toCharArray();
        if( chars.length < 2 ) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    private static String decode( int key, char[] chars )
    {
        for( int index = 0; index < chars.length; index++ ) {
            int mask;
            switch( index % 7 ) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
        }
        return new String( chars ).intern();
    }

    public static class Entry
    {

        public final String method;
        public final MethodCodec codec;
        public final Class[] messageClasses;
        private static final String[] strings;

        // Decodes the packed string table in chunks.
        static {
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\u000f';
            int offset = -1;
            while( true ) {
                offset++;
                decoded[count++] = decode( 29, toChars( packed.substring( offset, offset + chunkLength ) ) );
                if( ( offset += chunkLength ) >= packedLength ) {
                    break;
                }
                chunkLength = packed.charAt( offset );
            }
            strings = decoded;
        }

        public Entry( String method, MethodCodec codec, Class... messageClasses )
        {
            Preconditions.requireNonNull( (Object) method );
            this.method = method;
            Preconditions.requireNonNull( codec );
            this.codec = codec;
            Preconditions.requireNonNull( messageClasses );
            this.messageClasses = messageClasses;
        }

        public String toString()
        {
            return strings[0] + method + '\'' +
                strings[1] + codec +
                strings[2] + Arrays.toString( messageClasses ) +
                '}';
        }

        private static char[] toChars( String s )
        {
            char[] chars = s.toCharArray();
            if( chars.length < 2 ) {
                chars[0] ^= 0x6c;
            }
            return chars;
        }

        private static String decode( int key, char[] chars )
        {
            for( int index = 0; index < chars.length; index++ ) {
                int mask;
                switch( index % 7 ) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
            }
            return new String( chars ).intern();
        }

    }

    public interface MethodCodec
    {
        SshMsgUserAuthRequest read( InputStream is, String username, String serviceName )
            throws IOException;

        void write( SshMsgUserAuthRequest message, OutputStream os )
            throws IOException;
    }

}
