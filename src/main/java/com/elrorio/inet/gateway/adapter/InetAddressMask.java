package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.IpAccessRule;
import com.elrorio.util.Internal;

@Internal
public interface InetAddressMask {

    IpAccessRule asIpAccessRule();
}
