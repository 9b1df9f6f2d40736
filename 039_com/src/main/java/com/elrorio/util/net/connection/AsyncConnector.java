package com.elrorio.util.net.connection;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.ListenableService;

public interface AsyncConnector<C extends Connection> extends ListenableService<AsyncConnector.Listener<C>> {

  TransportAddress boundAddress();

  interface Listener<C extends Connection> {

    void onConnection(AsyncConnector<C> connector, C connection);

    void onError(AsyncConnector<C> connector, Throwable t);

  }

  class NullListener<C extends Connection> implements Listener<C> {

    @Override
    public void onConnection(AsyncConnector<C> connector, C connection) {
      // noop
    }

    @Override
    public void onError(AsyncConnector<C> connector, Throwable t) {
      // noop
    }

  }

}
