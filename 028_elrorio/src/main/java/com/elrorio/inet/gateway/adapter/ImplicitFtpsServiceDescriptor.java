package com.elrorio.inet.gateway.adapter;

import static com.elrorio.inet.gateway.domain.connection.Protocol.FTPS_IMPLICIT;

import com.elrorio.inet.gateway.operation.proxy.FtpData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.util.UUID;

@Internal
public class ImplicitFtpsServiceDescriptor extends FtpServiceDescriptor {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        Preconditions.checkNotNull((Object)key);
        this.key = key;
    }

    @Override
    public ProxyServiceData asServiceDescriptor() {
        ProxyServiceData serviceData = new ProxyServiceData(
                UUID.randomUUID().toString(),
                this.address,
                connectionDescriptor(),
                cluster(),
                FTPS_IMPLICIT,
                FTPS_IMPLICIT.name(),
                FTPS_IMPLICIT,
                FTPS_IMPLICIT.name(),
                key,
                false,
                false,
                new FtpData(labels, Time.seconds(60L).toMillis(), null,
                        Time.seconds(60L).toMillis(), null, 1024,
                        true, true, true, true, new String[]{}
                ),
                null,
                null,
                null,
                0
        );

        return serviceData;
    }

}
