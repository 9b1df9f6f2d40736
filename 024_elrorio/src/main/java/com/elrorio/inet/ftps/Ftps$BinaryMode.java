/*
 * Copies a stream unchanged, in chunks sized by the owning client's transfer buffer setting. After
 * each chunk it flushes the output and fires a progress event. Copying stops at end of stream or
 * as soon as the client reports an interruption.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpProgressEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLHandshakeException;

class Ftps$BinaryMode extends Ftps$TransferMode {

    public Ftps$BinaryMode(Ftps client_) {
        super(client_, 2);
        client = client_;
    }

    @Override
    public long transmit(InputStream is, OutputStream os, String filename, int type, long size, long yetToBeReceived) throws FtpException {
        byte buffer[] = new byte[Ftps.transferBufferSize(client)];
        long total = 0;
        try {
            for (int count = is.read(buffer); count != -1 && !client.interrupted(); count = is.read(buffer)) {
                os.write(buffer, 0, count);
                os.flush();
                total += count;
                // The reported position adds yetToBeReceived to the bytes copied so far, so a
                // resumed transfer reports its absolute offset; for example, 1000 bytes from
                // earlier plus 4096 copied now is reported as 5096.
                client.fireEvent(new FtpProgressEvent(client, filename, Ftps.progressPath(client), type, total + yetToBeReceived, count, size));
            }
        } catch (IOException ex) {
            // A handshake failure returns 0 instead of throwing; any other I/O error is wrapped in
            // an FtpException.
            if (ex instanceof SSLHandshakeException)
                return 0L;
            throw new FtpException(ex.getMessage(), ex);
        }
        return total;
    }
    final Ftps client;
}
