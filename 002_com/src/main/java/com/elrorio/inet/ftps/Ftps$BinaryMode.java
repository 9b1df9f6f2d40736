/*
 * Copies a stream chunk by chunk without changing any byte. Each chunk is written and flushed,
 * then a progress event is fired, until end of stream or until the client reports an interrupt.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpProgressEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Ftps$BinaryMode extends Ftps$TransferMode
{
    private final Ftps client;

    public Ftps$BinaryMode(Ftps client)
    {
        super(client, 2);
        this.client = client;
    }

    public long transmit(InputStream src, OutputStream dest, String pathname, int direction, long fileSize,
                         long offset)
        throws FtpException
    {
        byte buf[] = new byte[Ftps.bufferSizeOf(client)];
        long bytesSend = 0;
        try
        {
            transfer:
            {
                for (int len = src.read(buf);; )
                    switch (len)
                    {
                        case -1:
                            break transfer;

                        default:
                            // The interrupt check comes after a read, so when an interrupt is seen
                            // the chunk just read is dropped, not written.
                            switch (client.interrupted() ? 1 : 0)
                            {
                                case 0:
                                    switch (1)
                                    {
                                        case 1:
                                            dest.write(buf, 0, len);
                                            break;
                                    }
                                    dest.flush();
                                    bytesSend += len;
                                    // Progress reports the absolute position: with offset 1000 and
                                    // chunks of 512, the first event carries 1512. The returned
                                    // count excludes the offset.
                                    client.fireEvent(new FtpProgressEvent(client, pathname, pathname, direction,
                                            bytesSend + offset, fileSize));
                                    len = src.read(buf);
                                    break;

                                default:
                                    break transfer;
                            }
                            break;
                    }
            }
        } catch (IOException e)
        {
            // An IOException from either stream is rethrown as an FtpException that keeps the
            // original as its cause.
            throw new FtpException(e.getMessage(), e);
        }
        return bytesSend;
    }

}
