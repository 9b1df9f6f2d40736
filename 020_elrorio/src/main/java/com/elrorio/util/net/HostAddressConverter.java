package com.elrorio.util.net;

import com.elrorio.util.function.Converter;

import java.net.InetAddress;

class HostAddressConverter extends Converter<InetAddress, String> {

    /** @see com.elrorio.util.function.Converter#convert(java.lang.Object) */
    @Override
    public String convert(InetAddress from) {
        return from.getHostAddress();
    }
}
