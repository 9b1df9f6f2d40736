package ns.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZipDecompress
{
    public static int gzipFileCounter = 0;
    /**
     * The length headers are not read. The input is scanned for the GZIP magic pair, and every
     * stream found is decompressed and appended to one output. Null or empty input returns null.
     */
    public byte[] decompress(byte[] compressedBytesAndHeaders) throws IOException
    {
        if (compressedBytesAndHeaders == null)
            return null;
        if (compressedBytesAndHeaders.length <= 0)
            return null;
        GZIPInputStream gzis    = null;
        byte[] buffer = null;
        int nRead   = 0;
        //
        // Decompress the data
        //
        Out.trace(Out.PR, "Going to decompress: " + compressedBytesAndHeaders.length + " bytes");
        ByteArrayOutputStream outs  = new ByteArrayOutputStream();
        try
        {
            for (int i=0; i<compressedBytesAndHeaders.length-1; i++)
            {
                // Byte i is taken as the low byte, so 0x1f followed by 0x8b reads as 0x8b1f, which
                // is 35615. The mask drops the sign extension of the high byte.
                int k = (compressedBytesAndHeaders[i+1] << 8) | compressedBytesAndHeaders[i];
                k = k & 0xFFFF;
                if (k == 35615) // GZIP magic bytes 0x1f 0x8b
                {
                    Out.trace(Out.PR, "New GZIP part starts at index: " + i);
                    // The stream is given everything from the match to the end of the array. A one byte
                    // input buffer keeps it from reading ahead past the end of the GZIP data.
                    ByteArrayInputStream in = new ByteArrayInputStream(compressedBytesAndHeaders, i, compressedBytesAndHeaders.length - i);
                    if (gzis != null)
                        gzis.close();
                    gzis = new GZIPInputStream(in, 1);
    
                    //
                    // Decompress a block of GZIP'd data.
                    //
                    int numberOfUncompressedBytes = 0;
                    nRead = 0;
                    buffer = new byte[2048];
                    while ((nRead = gzis.read(buffer, 0, 2048)) != -1)
                    {
                        outs.write(buffer, 0, nRead);
                        numberOfUncompressedBytes += nRead;
                    }
                    Out.trace(Out.PR, "numberOfUncompressedBytes: " + numberOfUncompressedBytes);
                    // After a stream is read, scanning resumes at the first byte it did not consume.
                    if (numberOfUncompressedBytes != 0)
                        i = compressedBytesAndHeaders.length - in.available() - 1;
                }
            }
            byte[] uncompressedBytes = outs.toByteArray();
            Out.trace(Out.PR, "Length after decompression: " + uncompressedBytes.length);
            return uncompressedBytes;
        }
        catch(EOFException eofe)
        {
            Out.trace(Out.PA, "EOFException while decompression: " + eofe.toString());
        }
        catch(IOException ioe)
        {
            Out.trace(Out.PA, "IOException while decompressing: " + ioe.toString());
            throw ioe;
        }
        catch(NullPointerException npe)
        {
            Out.trace(Out.PA, "NullPointerException while decompressing: " + npe.toString());
        }
        finally
        {
            if (gzis != null)
                gzis.close();
        }
        return null;
    }
    /**
     * A convenience method which decompresses only the first 'nLen'
     * bytes of the given array.
     * If the length of array passed is less than or equal to nLen, then the
     * complete array will be decompressed.
     * @param compressedBytesAndHeaders byte array of data
     * @param nLen number of leading bytes to decompress
     * @return byte array of uncompressed data, or null if nLen is negative
     * @exception IOException
     */
    public byte[] decompress(byte[] compressedBytesAndHeaders, int nLen) throws IOException
    {
        if (nLen < 0)
            return null;
        if (nLen >= compressedBytesAndHeaders.length) // general way of calling decompress
            return decompress(compressedBytesAndHeaders);
        else
        {
            byte[] data = new byte[nLen];
            for (int i=0; i<nLen; i++)
                data[i] = compressedBytesAndHeaders[i];
            return decompress(data);
        }
    }
}
