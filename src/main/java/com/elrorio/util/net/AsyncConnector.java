package com.elrorio.util.net;

import com.elrorio.util.service.Service;

public interface AsyncConnector<C extends Connection> extends Service<AsyncConnector.Listener<C>>
{
    TransportAddress getBoundAddress();

    public static interface Listener<C extends Connection>
    {
        void onConnection(AsyncConnector<C> from, C conn);
        
        void onError(final AsyncConnector<C> from, final Throwable err);
    }


    public static class NullListener<C extends Connection> implements Listener<C> 
    {
        public void onConnection(final AsyncConnector<C> from, final C conn)
        {
        }
        
        public void onError(final AsyncConnector<C> from, final Throwable err)
        {
        }
    }


}
