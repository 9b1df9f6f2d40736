package com.elrorio.inet;

import com.elrorio.util.service.Service;

public interface RemoteSession extends Service<Void> {

    boolean isConnected();

    void login(String user, String password, boolean b) throws ServiceFailure;

    boolean isBusy();

    void upload(Destination dest, ProgressListener progressListener) throws ServiceFailure;

    void configure(ConnectionSettings connectionSettings, boolean b) throws ServiceFailure;

    ServiceInfo getStatus() throws ServiceFailure;

    void download(Destination dest, ProgressListener progressListener) throws ServiceFailure;

    void disconnect() throws ServiceFailure;

    void abort();
}
