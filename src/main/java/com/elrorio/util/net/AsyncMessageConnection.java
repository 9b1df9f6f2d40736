package com.elrorio.util.net;

public interface AsyncMessageConnection<M> extends Connection
{
    void start(Listener<M> listener) throws ConnectionException;

    void stop();

    void write(M message) throws ConnectionException;


    public static interface Listener<M>
    {
        void onMessage(AsyncMessageConnection<M> from, M message);
        
        void onError(final AsyncMessageConnection<M> from, Throwable err);

        void onConnectionClosed(final AsyncMessageConnection<M> from);

        void onIdle(final AsyncMessageConnection<M> from);
    }


    public static class NullListener<M> implements Listener<M>
    {
        public void onMessage(AsyncMessageConnection<M> from, M message)
        {
        }
        
        public void onError(final AsyncMessageConnection<M> from, final Throwable err)
        {
        }

        public void onConnectionClosed(final AsyncMessageConnection<M> from)
        {
        }

        public void onIdle(final AsyncMessageConnection<M> from)
        {
        }
    }
}
