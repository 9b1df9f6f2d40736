package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.zlib.ZStream;

import java.io.OutputStream;

/**
 * Compresses a payload using zlib compression.
 */
public class ZlibCompressor implements Compression
{

    /**
     * Compression level used
     */
    private static final int compressionLevel = 6;

    /**
     * Buffer size
     */
    private static final int bufferSize = 36 * 1024;


    /**
     * Deflation stream
     */
    private final ZStream zStream;

    /**
     * Internal buffer for deflating data
     */
    private final byte[] outputBuffer;

    /**
     * Length of output
     */
    private int outputLength;

    /**
     * Indicates whether finished deflating data
     */
    private boolean finished;

    /**
     * Constructor
     */
    public ZlibCompressor()
    {
        zStream = new ZStream();
        zStream.deflateInit(compressionLevel);
        outputBuffer = new byte[bufferSize];
    }

    /**
     * Compresses payload to output.
     *
     * @param payload data to compress
     * @param offset  payload buffer offset
     * @param length  payload buffer length
     * @param out     output stream to write to
     * @throws OperationException if the operation fails
     */
    @Override
    public int apply(byte[] payload, int offset, int length, OutputStream out) throws OperationException
    {
        try
        {
            int totalLength = 0;
            setInput(payload, offset, length);
            do
            {
                deflateChunk();
                out.write(outputBuffer, 0, outputLength);
                totalLength += outputLength;
            } while (!finished);
            return totalLength;
        } catch (Exception e)
        {
            throw new OperationException(e);
        }
    }

    /**
     * Set input payload to deflate
     *
     * @param nextIn      data buffer
     * @param nextInIndex buffer offset
     * @param availIn     buffer length
     */
    private void setInput(byte[] nextIn, int nextInIndex, int availIn)
    {
        zStream.nextIn = nextIn;
        zStream.nextInIndex = nextInIndex;
        zStream.availIn = availIn;
        finished = false;
    }

    /**
     * Deflates data off this compressor.
     *
     * @throws Exception if deflation fails
     */
    private void deflateChunk() throws Exception
    {
        zStream.nextOut = this.outputBuffer;
        zStream.nextOutIndex = 0;
        zStream.availOut = this.outputBuffer.length;

        int flush = 1;
        int err = zStream.deflate(flush);

        switch (err)
        {
            case 0: // OK
                break;

            default:
                throw new Exception(strings + err);
        }
        this.outputLength = outputBuffer.length - zStream.availOut;
        this.finished = (zStream.availOut != 0);
    }

    private static final String strings = xorDecodeString(xorDecodeChars(""));
    private static char[] xorDecodeChars(String str){char[] c=str.toCharArray();if(c.length<2)c[0]^=109;return c;}
    private static String xorDecodeString(char[] c){for(int i=0,l=c.length;i<l;i++){switch(i%5){case 0:c[i]^=102;break;case 1:c[i]^=58;break;case 2:c[i]^=47;break;case 3:c[i]^=103;break;default:c[i]^=109;}}return new String(c).intern();}
}
