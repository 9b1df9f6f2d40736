package com.elrorio.inet.cookie;

import com.elrorio.util.StreamUtils;
import java.io.IOException;
import java.io.OutputStream;

final class TransferOutputStream extends OutputStream {

    private final DataChannel transfer;
    private final OutputStream stream;
    private final FtpConnection connection;

    public TransferOutputStream(FtpConnection connection,
                                DataChannel transfer) throws ListingException {
        this.connection = connection;
        this.transfer = transfer;

        stream = this.transfer.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        StreamUtils.closeQuietly(stream);

        transfer.finish();
        
        try {
            connection.finishTransfer();
        } catch (ListingException ex) {
        	// failures while finishing the transfer are ignored on close
        }
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }

    @Override
    public void write(int b) throws IOException {
        stream.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        stream.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        stream.write(b, off, len);
    }
}
