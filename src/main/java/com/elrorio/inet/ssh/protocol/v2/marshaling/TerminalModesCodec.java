package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ByteCodec;
import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.SliceInputStream;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class TerminalModesCodec
{
    private final static byte endOpcode = 0;

    private TerminalModesCodec()
    {
    }

    public static List<TerminalMode> readValue( InputStream is )
        throws IOException
    {
        byte[] buffer = StringCodec.readValue( is );
        InputStream bis = new SliceInputStream( buffer );

        List<TerminalMode> modes = new LinkedList<TerminalMode>();

        TerminalMode mode;
        while( ( mode = readMode( bis ) ) != null ) {
            modes.add( mode );
        }

        return modes;
    }

    public static void writeValue( List<TerminalMode> modes, OutputStream os )
        throws IOException
    {
        GrowableByteArrayOutputStream bos = new GrowableByteArrayOutputStream();
        for( TerminalMode mode : modes ) {
            writeMode( mode, bos );
        }

        ByteCodec.writeByte( endOpcode, bos );

        StringCodec.writeValue( bos.getBuffer(), 0, bos.getCount(), os );
    }

    private static TerminalMode readMode( InputStream is )
        throws IOException
    {
        final int opcode = ((int) ByteCodec.readByte( is )) & 0x00ff;

        if( opcode == endOpcode ) {
            return null;
        } else {
            final int value = Uint32Codec.readValue( is );
            return new TerminalMode( opcode, value );
        }
    }

    private static void writeMode( TerminalMode mode, OutputStream os )
        throws IOException
    {
        ByteCodec.writeByte( (byte) mode.opcode, os );
        Uint32Codec.writeValue( mode.value, os );
    }

}
