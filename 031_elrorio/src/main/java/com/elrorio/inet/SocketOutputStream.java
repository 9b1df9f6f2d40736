package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

final class SocketOutputStream extends OutputStream {

    private final FtpClient3 owner;
    private final OutputStream stream;
    private final Socket socket;

    private SocketOutputStream(FtpClient3 owner, Socket socket) throws IOException {
        this.owner = owner;
        this.socket = socket;
        stream = this.socket.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        StreamUtils.closeQuietly(stream);
        StreamUtils.closeQuietly(socket);
        try {
            owner.getLastOutput();
        } catch (NetworkException e) {
            // it's ok;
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
    public void write(byte[] dat) throws IOException {
        stream.write(dat);
    }

    @Override
    public void write(byte[] dat, int from, int to) throws IOException {
        stream.write(dat, from, to);
    }

}
