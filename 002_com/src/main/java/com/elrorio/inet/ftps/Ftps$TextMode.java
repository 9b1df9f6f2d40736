/*
 * Copies a stream one byte at a time, rewriting line endings and converting characters between the
 * client's disk and wire encodings. Direction 0 matches one end-of-line byte sequence and replaces
 * it with another; any other direction swaps the two. Output is gathered in a memory buffer. Only
 * while the client has listeners is it written out and reported each time at least one more buffer
 * size has been produced. The rest is written at the end, followed by one final progress event.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpProgressEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Ftps$TextMode extends Ftps$TransferMode
{
    private final Ftps client;

    public Ftps$TextMode(Ftps client)
    {
        super(client, 1);
        this.client = client;
    }

    public long transmit(InputStream src, OutputStream dest, String pathname, int direction, long fileSize,
                         long offset)
        throws FtpException
    {
        try
        {
            String newLine = System.getProperties().getProperty(STRINGS[0]);
            byte cr[] = null;
            byte lf[] = null;
            // cr is the sequence searched for in the input and lf is the sequence written in its
            // place; both come from getBytes with the platform default charset.
            if (direction == 0)
            {
                cr = newLine.getBytes();
                lf = STRINGS[1].getBytes();
            } else
            {
                cr = STRINGS[1].getBytes();
                lf = newLine.getBytes();
            }
            byte eOS = -1;
            int crlfpos = 0;
            long bytesTransfered = 0;
            // Example: with a buffer size of 4096, the first mid-transfer write and event happen
            // once 4096 output bytes exist, and the next threshold is set 4096 beyond the count at
            // that moment.
            long nextEvent = bytesTransfered + (long) Ftps.bufferSizeOf(client);
            byte buf[] = null;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int ccp;
            readLoop:
            while ((ccp = src.read()) != eOS)
                switch (Ftps.isInterrupted(client) ? 1 : 0)
                {
                    case 0:
                        switch (1)
                        {
                            case 1:
                                // crlfpos counts how many bytes of cr have matched so far; bytes
                                // that are part of a match are held back and are never converted.
                                if (ccp == cr[crlfpos])
                                {
                                    if (++crlfpos == cr.length)
                                    {
                                        // The count tracks output bytes, so a two-byte sequence
                                        // replaced by one byte adds one.
                                        bytesTransfered += lf.length;
                                        os.write(lf);
                                        crlfpos = 0;
                                        break;
                                    }
                                    break;
                                }
                                // The mismatching byte is not retried as the start of a new match:
                                // with cr = A B, input A A B is written as A A and a converted B,
                                // with no replacement.
                                if (crlfpos > 0)
                                {
                                    // flush the partial line-ending match; the current byte follows unconverted
                                    bytesTransfered += crlfpos;
                                    os.write(cr, 0, crlfpos);
                                    crlfpos = 0;
                                } else
                                {
                                    switch (direction)
                                    {
                                        case 0:
                                            ccp = Ftps.convertCharacter(ccp, client.getDiskEncoding(), client.getWireEncoding());
                                            break;

                                        default:
                                            ccp = Ftps.convertCharacter(ccp, client.getWireEncoding(), client.getDiskEncoding());
                                            break;
                                    }
                                }
                                os.write(ccp);
                                bytesTransfered++;
                                break;
                        }
                        // Without listeners the loop never writes to dest, so the whole converted
                        // content stays in memory until the end.
                        if (!client.hasListeners())
                        {
                            break;
                        }
                        if (bytesTransfered >= nextEvent)
                        {
                            buf = os.toByteArray();
                            dest.write(buf);
                            os.reset();
                            client.fireEvent(new FtpProgressEvent(this, pathname, pathname, direction,
                                    bytesTransfered + offset, fileSize));
                            nextEvent = bytesTransfered + (long) Ftps.bufferSizeOf(client);
                        }
                        break;

                    default:
                        // An interrupt ends the loop, but the bytes gathered so far are still
                        // written and the final event is still fired.
                        break readLoop;
                }
            buf = os.toByteArray();
            if (buf != null && buf.length > 0)
            {
                dest.write(buf);
                os.reset();
            }
            dest.flush();
            // This last event is fired whether the loop ended at end of stream or by interrupt;
            // the return value excludes offset.
            client.fireEvent(new FtpProgressEvent(this, pathname, pathname, direction,
                    bytesTransfered + offset, fileSize));
            return bytesTransfered;
        } catch (IOException e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    // Decodes the XOR-masked string constants once at class load.
    static
    {
        // Both constants use the same five-key cycle, chosen by index modulo 5. STRINGS[0] is used
        // as a system property name and STRINGS[1] as a fixed byte sequence in transmit.
        String decoded[] = new String[2];
        char chars[] = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[1] = new String(chars).intern();
        STRINGS = decoded;
    }

    private static final String STRINGS[];
}
