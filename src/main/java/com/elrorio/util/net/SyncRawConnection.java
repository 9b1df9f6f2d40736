package com.elrorio.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SyncRawConnection extends Connection
{

    int read() throws ConnectionException;

    int read(byte[] buf, int off, int len) throws ConnectionException;

    void write(byte b) throws ConnectionException;

    void write(byte[] b, int off, int len) throws ConnectionException;

    void flush() throws ConnectionException;

    public static class ConnectionInputStream extends InputStream
    {

        private final SyncRawConnection base;

        public ConnectionInputStream(SyncRawConnection base)
        {
            super();
            this.base = base;
        }

        @Override
        public int read() throws IOException
        {
            return base.read();
        }

        @Override
        public int read(byte[] buf, int off, int len) throws IOException
        {
            return base.read(buf, off, len);
        }
    }

    public static class ConnectionOutputStream extends OutputStream
    {

        private final SyncRawConnection base;

        public ConnectionOutputStream(SyncRawConnection base)
        {
            super();
            this.base = base;
        }

        @Override
        public void write(int b) throws IOException
        {
            base.write((byte) b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException
        {
            base.write(b, off, len);
        }

        @Override
        public void flush() throws IOException
        {
            base.flush();
        }
    }
}
