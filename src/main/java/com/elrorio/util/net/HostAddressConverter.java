package com.elrorio.util.net;

import com.elrorio.util.combinator.Transform;

import java.net.InetAddress;

class HostAddressConverter extends Transform<InetAddress,String> {
    
    @Override
    public String apply(InetAddress inetAddress) {
        return inetAddress.getHostAddress();
    }
}
