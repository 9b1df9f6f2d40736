package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.RawData;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Time;

import java.util.UUID;

@ApplicationMarker
public class RawServiceDescriptor
extends ProxyServiceDescriptor {
    @Override
    public ProxyServiceData asServiceDescriptor() {
        return new ProxyServiceData(UUID.randomUUID().toString(), this.address, this.connectionDescriptor(), this.cluster(), Protocol.RAW, Protocol.RAW.name, Protocol.RAW, Protocol.RAW.name, null, false, false, null, null, new RawData(Time.seconds(60L).toMillis(), null, 1024, new String[0]), null, 0);
    }
}
