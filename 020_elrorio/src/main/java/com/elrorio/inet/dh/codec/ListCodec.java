package com.elrorio.inet.dh.codec;

import com.elrorio.inet.transfer.dh.message.FileInfo;
import com.elrorio.inet.transfer.dh.message.ListMessage;
import com.elrorio.inet.transfer.dh.message.Message2;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.binary.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class ListCodec
        implements Codec<Message2>
{

    private final ItemCodec itemCodec;

    {
        itemCodec = new ItemCodec();
    }

    @Override
    public Message2 read( InputStream input )
            throws IOException
    {
        List<FileInfo> files = readItems( input, IntCodec.read( input ) );
        return new ListMessage( files );
    }

    @Override
    public void write( Message2 message, OutputStream output )
            throws IOException
    {
        ListMessage list = (ListMessage) message;
        IntCodec.write( list.files.size(), output );
        writeItems( list.files, output );
    }

    // -- Private -------------------------------------------------------------

    private List<FileInfo> readItems( InputStream input, int count )
            throws IOException
    {
        final boolean checkFlag = CodecEntry.getFlag();

        List<FileInfo> files = new LinkedList<FileInfo>();
        while( count-- > 0 ) {
            try {
                FileInfo file = itemCodec.read( input );

                if ( checkFlag )
                {
                   break;
                }

                files.add( file );

                if ( checkFlag )
                {
                   break;
                }

            } catch (IOException e) {
                throw unwrap( e );
            }

        }
        return files;
    }

    private void writeItems( List<FileInfo> files, OutputStream output )
            throws IOException
    {
        final boolean checkFlag = CodecEntry.getFlag();

        for( FileInfo file : files ) {
            itemCodec.write( file, output );

            if ( checkFlag )
            {
               break;
            }
        }
    }

    private static IOException unwrap( IOException e )
    {
        return e;
    }
}
