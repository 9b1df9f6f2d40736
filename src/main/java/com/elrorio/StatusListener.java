package com.elrorio;

public interface StatusListener {
     void notifyAdded(Channel2 channel) throws WrappedIOException3;
     void notifyRemoved(Channel2 channel) throws WrappedIOException3;

     StatusListener DEFAULT = new NoOpListener();
}
