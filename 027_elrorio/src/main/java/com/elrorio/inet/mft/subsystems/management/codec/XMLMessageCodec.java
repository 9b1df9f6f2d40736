/*
 * Turns management Message objects into XML and back, with each document carried as one value on
 * the stream. The static block registers XML delegates for PortRange, Account and Group when the
 * class is first initialized, so they are in place before any instance writes. write builds the
 * whole XML document in memory through the shared ComponentCodec and passes the bytes to
 * IntByteArrayCodec. read takes one such value back from the stream and parses it with the same
 * codec.
 */
package com.elrorio.inet.mft.subsystems.management.codec;

import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.util.PortRange$Delegate;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DescriptorPersistenceDelegate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupDelegate;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XMLMessageCodec implements DataCodec<Message> {
    static {
        XMLDataWriter.registerDelegate( PortRange.class, new PortRange$Delegate() );
        XMLDataWriter.registerDelegate( Account.class, new DescriptorPersistenceDelegate() );
        XMLDataWriter.registerDelegate( Group.class, new GroupDelegate() );
    }

    /**
     * One codec pairs an XMLDataReader with an XMLDataWriter, and both read and write go through
     * this one instance.
     */
    private final DataCodec<Message> base = new ComponentCodec<>( new XMLDataReader<>(), new XMLDataWriter<>() );

    public void write(Message message, OutputStream os) throws IOException {
        // The XML is buffered first because writeBigEndianValue takes a complete byte array, so
        // the document cannot be streamed straight to os.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        base.write( message, bytes );
        IntByteArrayCodec.writeBigEndianValue( bytes.toByteArray(), os );
    }

    public Message read(InputStream is) throws IOException {
        try {
            byte[] xml = IntByteArrayCodec.readBigEndianValue( is );
            ByteArrayInputStream bis = new ByteArrayInputStream( xml );
            return base.read( bis );
        } catch( Throwable t ) {
            throw IOTools.ioException( t );
        }
    }

}
