package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.proxy.FtpData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.Time;

import java.util.UUID;

public class FtpServiceDescriptor extends ProxyServiceDescriptor {
    protected boolean secure;

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    @Override
    public ProxyServiceData asServiceDescriptor() {
        return new ProxyServiceData(
            UUID.randomUUID().toString(),
            address,
            connectionDescriptor(),
            cluster(),
            Protocol.FTP,
            Protocol.FTP.name(),
            Protocol.FTP,
            Protocol.FTP.name(),
            null,
            false,
            false,
            new FtpData(
                secure,
                Time.seconds(60L).toMillis(),
                null,
                Time.seconds(60L).toMillis(),
                null,
                1024,
                true,
                true,
                true,
                true,
                new String[]{}
            ),
            null,
            null,
            null,
            0
        );
    }
}
