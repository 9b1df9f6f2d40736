/*
 * Turns Message objects into length-framed byte blocks on a stream and back, with an XML component
 * codec producing and parsing the body. write serializes the message into memory first. It then
 * either zips the bytes into a single entry, when they reach the size threshold, or sends them
 * unchanged, and appends a boolean flag that tells read which path was taken. read consumes the
 * same two items in the same order, inflates the bytes when the flag is set, and hands them to the
 * XML codec. The static block registers persistence delegates on XMLDataWriter when the class
 * loads, so they are in place before any instance writes.
 */
package com.elrorio.inet.mft.subsystems.management.codec;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.mft.subsystems.management.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.FileDescriptorPersistenceDelegate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptorPersistenceDelegate;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.xml.EnumPersistenceDelegate;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class XMLMessageCodec implements DataCodec<Message>
{
    /**
     * Byte count at or above which the XML body is zipped: a 10239-byte body goes out raw with
     * flag false, while a 10240-byte body is compressed and sent with flag true.
     */
    private static final int COMPRESS_LENGTH = 10240;

    private static final char[] GEN_KEY_CHARS = new char[]{
            71,46,4,36,28
    };

    /**
     * Name given to the single zip entry; decompress reads the first entry without ever checking
     * its name.
     */
    private static final String MESSAGE = decodeLabel(
            toKeyChars( "" )
    );
    
    /**
     * XML reader and writer joined into one codec; write and read wrap its output and input with
     * the framing and optional compression.
     */
    private final DataCodec<Message> base = new ComponentCodec<>( new XMLDataReader<>(), new XMLDataWriter<>() );

    /**
     * registerDelegate is a static call on XMLDataWriter, so these delegates apply to every
     * XMLDataWriter use in the process, not just this codec; each enum type gets an
     * EnumPersistenceDelegate and the other types get their own delegates.
     */
    static
    {
        XMLDataWriter.registerDelegate( PortRange.class, new PortRange.Delegate() );
        XMLDataWriter.registerDelegate( Account.class, new VirtualLocalFileDescriptorPersistenceDelegate() );
        XMLDataWriter.registerDelegate( Group.class, new FileDescriptorPersistenceDelegate() );

        XMLDataWriter.registerDelegate( AftpServiceDescriptor.TransportType.class, new EnumPersistenceDelegate() );
        XMLDataWriter.registerDelegate( AftpReverseProxyDescriptor.TransportType.class, new EnumPersistenceDelegate() );
        XMLDataWriter.registerDelegate( AftpReverseProxyDescriptor.SecurityMode.class, new EnumPersistenceDelegate() );
        XMLDataWriter.registerDelegate( DlpRule.Scope.class, new EnumPersistenceDelegate() );
        XMLDataWriter.registerDelegate( DataLossPrevention.Access.class, new EnumPersistenceDelegate() );
        XMLDataWriter.registerDelegate( ErrorCode.class, new EnumPersistenceDelegate() );
    }

    public void write(Message message, OutputStream outputStream) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole body is buffered first so that its size is known before deciding whether to
        // compress.
        base.write( message, out );

        if(out.size() >= COMPRESS_LENGTH)
        {
            // getBuffer may hold more bytes than were written, so the explicit size bounds what is
            // compressed.
            ByteArrayOutputStream compressOut = compress( out.getBuffer(), 0, out.size() );

            // The payload goes first and the flag second; read depends on exactly this order.
            IntByteArrayCodec.writeBigEndianValue( compressOut.getBuffer(), 0, compressOut.size(), outputStream );
            BooleanCodec.writeValue( true, outputStream );

            // Asks the JVM for a collection after each compressed write, so every large message
            // adds that cost.
            System.gc();
        }
        else
        {
            IntByteArrayCodec.writeBigEndianValue( out.getBuffer(), 0, out.size(), outputStream );
            BooleanCodec.writeValue( false, outputStream );
        }
    }

    public Message read(InputStream inputStream) throws IOException
    {
        try
        {
            // The payload is read before the flag to match write's order; swapping the two reads
            // would misparse every message.
            byte[] data = IntByteArrayCodec.readBigEndianValue( inputStream );
            if(BooleanCodec.readValue( inputStream ) )
            {
                data = decompress( data );

                // Requests a collection after each compressed read, mirroring write.
                System.gc();
            }
            ByteArrayInputStream in = new ByteArrayInputStream( data );
            return base.read( in );
        }
        catch(Throwable e)
        {
            // Any failure, including a malformed zip stream or unparsable XML, leaves as the
            // exception built by IOTools.ioException.
            throw IOTools.ioException( e );
        }
    }

    private ByteArrayOutputStream compress(byte[] data, int start, int length) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zipOut = new ZipOutputStream( out );
        ZipEntry entry = new ZipEntry( MESSAGE );
        // Declares the uncompressed size on the entry before its data is written.
        entry.setSize( length );

        zipOut.putNextEntry( entry );
        zipOut.write( data, start, length );
        zipOut.closeEntry();
        // Closing finishes the zip stream and writes its trailing records into out; without it the
        // returned buffer would not be a complete archive.
        zipOut.close();

        return out;
    }

    private byte[] decompress(byte[] data) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipInputStream zipIn = new ZipInputStream( new ByteArrayInputStream( data ) );

        // Only the first entry is read and the return value is not checked; if there is no entry,
        // the copy finds no data and an empty array is returned.
        zipIn.getNextEntry();
        IOTools.copy( zipIn, out );

        return out.toByteArray();
    }

    private static char[] toKeyChars(String str){
        char[] result = str.toCharArray();

        if(result.length < 2){
            result[0] ^= 28;
        }

        return result;
    }

    // Reverses the XOR obfuscation of a string constant
    private static String decodeLabel(char[] encode){
        // Each char is XORed in place with the key entry at index modulo the key length; with five
        // key entries, index 7 uses entry 2. The resulting string is interned.
        for(int i = 0, encodeLength = encode.length; i < encodeLength; i++){
            encode[i] ^= GEN_KEY_CHARS[i % GEN_KEY_CHARS.length];
        }
        return new String( encode ).intern();
    }
}
