package com.elrorio.inet;

import com.elrorio.util.service.Service;

public interface SecureSession extends Service<Void> {

    boolean isActive();

    void connect(String host,
                 String name,
                 boolean retry) throws ProtocolException;

    boolean isClosed();

    void submit(Command2 id,
                ProgressListener listener) throws ProtocolException;

    void store(DataServiceInfo info,
               boolean overwrite) throws ProtocolException;

    ServiceInfo fetchInfo() throws ProtocolException;

    void submitAsync(Command2 id,
                     ProgressListener listener) throws ProtocolException;

    void disconnect() throws ProtocolException;

    void reset();
}
