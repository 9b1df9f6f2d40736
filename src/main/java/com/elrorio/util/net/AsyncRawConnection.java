package com.elrorio.util.net;

public interface AsyncRawConnection extends Connection
{
    void start(Listener listener) throws ConnectionException;

    void stop();

    void write(byte[] buf, int start, int len) throws ConnectionException;

    void write(byte b) throws ConnectionException;


    public static interface Listener
    {
        void onData(AsyncRawConnection from, byte[] buf, int start, int len);

        void onError(final AsyncRawConnection from, Throwable err);

        void onConnectionClosed(final AsyncRawConnection from);

        void onIdle(final AsyncRawConnection from);
    }


    public static class NullListener implements Listener
    {
        public void onData(AsyncRawConnection from, byte[] buf, int start, int len)
        {
        }
        
        public void onError(final AsyncRawConnection from, final Throwable err)
        {
        }

        public void onConnectionClosed(final AsyncRawConnection from)
        {
        }

        public void onIdle(final AsyncRawConnection from)
        {
        }
    }
}
