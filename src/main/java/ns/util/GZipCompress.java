package ns.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GZipCompress
{
    /**
     * Output is a compressed-length header, then an uncompressed-length header, then the GZIP
     * stream. A length up to 127 takes one byte; a larger one takes two big-endian bytes with bit
     * 15 set. The headers together are therefore 2 to 4 bytes. Null input returns null.
     */
    public byte[] compress(byte[] bytes) throws IOException
    {
        GZIPOutputStream gzos       = null;
        ByteArrayInputStream bais   = null;
        ByteArrayOutputStream baos  = null;
        DataOutputStream dos        = null;
        byte[] buffer = new byte[2048];
        byte[] compressedBytesAndHeaders = null;
        int nLen    = 0;
        int nRead   = 0;
        int dataHeaderLen   = 0;
        byte[] bytesLen = new byte[4];
        if (bytes == null)
        {
            Out.trace(Out.PA, "NULL passed is place of array of bytes to be compressed");
            return compressedBytesAndHeaders;
        }
        //
        // Compress the data
        //
        bais    = new ByteArrayInputStream(bytes);
        baos    = new ByteArrayOutputStream(2048);
        gzos        = new GZIPOutputStream(baos);
        while ((nRead=bais.read(buffer, 0, 2048)) != -1)
            gzos.write(buffer, 0, nRead);
        gzos.flush();
        // finish writes the GZIP trailer with its CRC and size. Without it the stream cannot be
        // read back to its end.
        gzos.finish();
        baos.flush();
        byte[] compressedBytes = baos.toByteArray();
        // A length header holds at most 15 bits (0x7FFF). Longer data goes out as two frames of
        // half the data each, which the receiver reads one after the other.
        if (compressedBytes.length > 0x7FFF || bytes.length > 0x7FFF)
        {
            int half = bytes.length / 2;
            byte[] first  = compress(java.util.Arrays.copyOfRange(bytes, 0, half));
            byte[] second = compress(java.util.Arrays.copyOfRange(bytes, half, bytes.length));
            byte[] both   = new byte[first.length + second.length];
            System.arraycopy(first, 0, both, 0, first.length);
            System.arraycopy(second, 0, both, first.length, second.length);
            return both;
        }
        //
        // encode length of compressed data - start.
        //
        baos    = new ByteArrayOutputStream();
        dos     = new DataOutputStream(baos);
        if (compressedBytes.length <= 127)
        {
            dos.writeInt(compressedBytes.length);
            dos.flush();
            byte[] length = baos.toByteArray();
            nLen = 1;
            Out.trace(Out.PR, "Length of GZIP block is <= 127 bytes: " + compressedBytes.length);

            // writeInt is big-endian, so index 3 is the low byte. Lengths up to 127 leave bit 7
            // clear, which marks the one-byte form.
            bytesLen[nLen-1]    = length[3];
        }
        else
        {
            // Bit 15 marks the two-byte form, e.g. a length of 300 is written as 0x81 0x2C. Only
            // lengths below 32768 fit in the remaining 15 bits.
            dos.writeInt(compressedBytes.length | 0x8000);
            dos.flush();
            byte[] length = baos.toByteArray();
            nLen = 2;
            Out.trace(Out.PR, "Length of GZIP block is > 127 bytes: " + compressedBytes.length);

            bytesLen[nLen-2]    = length[2];
            bytesLen[nLen-1]    = length[3];
        }
        baos.close();
        dos.close();
        //
        // encode length of compressed data - end.
        //
        //
        // encode length of uncompressed data - start.
        //
        baos    = new ByteArrayOutputStream();
        dos     = new DataOutputStream(baos);
        // An empty array still gets a one-byte zero header and a GZIP stream.
        if (bytes.length <= 127)
        {
            dos.writeInt(bytes.length);
            dos.flush();
            byte[] length = baos.toByteArray();
            // The count continues from the first header, so this header lands directly after it.
            nLen = nLen + 1;
            Out.trace(Out.PR, "Length of uncompressed data <= 127 bytes: " + bytes.length);
            bytesLen[nLen-1]    = length[3];
        }
        else
        {
            dos.writeInt(bytes.length | 0x8000);
            dos.flush();
            byte[] length = baos.toByteArray();
            nLen = nLen + 2;
            Out.trace(Out.PR, "Length of uncompressed data > 127 bytes: " + bytes.length);
            bytesLen[nLen-2]    = length[2];
            bytesLen[nLen-1]    = length[3];
        }
        baos.close();
        dos.close();
        dataHeaderLen = nLen;
        //
        // encode length of uncompressed data - end.
        //

        compressedBytesAndHeaders = new byte[compressedBytes.length + dataHeaderLen];
        //
        // populate complete array - headers + data
        //
        for (int i=0; i<dataHeaderLen; i++)
            compressedBytesAndHeaders[i] = bytesLen[i];

        // The data starts right after the 2 to 4 header bytes.
        for (int i=dataHeaderLen; i<compressedBytesAndHeaders.length; i++)
            compressedBytesAndHeaders[i] = compressedBytes[i - dataHeaderLen];

        Out.trace(Out.PR, "compressedBytes.length: " + compressedBytes.length);
        for (int i=0; i<dataHeaderLen; i++)
            Out.trace(Out.PR, "compressedBytesAndHeaders[" + i + "]: " + compressedBytesAndHeaders[i]);

        // close stream objects
        bais.close();
        baos.close();
        gzos.close();
        return compressedBytesAndHeaders;
    }
    /**
     * A convenience method which compresses only the first 'nLen'
     * bytes of the given array.
     * If the length of array passed is less than or equal to nLen, then the
     * complete array will be compressed.
     * @param bytes byte array of data
     * @param nLen number of leading bytes to compress
     * @return byte array of compressed data with length headers, or null if nLen is negative
     * @exception IOException
     */
    public byte[] compress(byte[] bytes, int nLen) throws IOException
    {
        if (nLen < 0)
            return null;
        if (nLen >= bytes.length) // general way of calling compress
            return compress(bytes);
        else
        {
            byte[] data = new byte[nLen];
            for (int i=0; i<nLen; i++)
                data[i] = bytes[i];
            return compress(data);
        }
    }
}
