package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.RawData;
import com.elrorio.util.Internal;
import com.elrorio.util.Time;

import java.util.UUID;

import static com.elrorio.inet.gateway.domain.connection.Protocol.RAW;

@Internal
public class RawServiceDescriptor extends ProxyServiceDescriptor {

    @Override
    public ProxyServiceData asServiceDescriptor() {
        return new ProxyServiceData(UUID.randomUUID().toString(),
              address,
              connectionDescriptor(),
              cluster(),
              RAW,
              RAW.name,
              RAW,
              RAW.name,
              null,
              false,
              false,
              null,
              null,
              new RawData(Time.seconds(60L).toMillis(), null, 1024, new String[0]),
              null,
              0);
    }
}
