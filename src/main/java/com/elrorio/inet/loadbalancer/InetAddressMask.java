package com.elrorio.inet.loadbalancer;

import com.elrorio.util.SuppressObfuscation;

import java.net.InetAddress;

@SuppressObfuscation
public interface InetAddressMask {
    String getMask();

    boolean isAllowed();

    String getDescription();

    boolean matches(InetAddress address);
}
