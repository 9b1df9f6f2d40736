package com.elrorio.util.net;

import com.elrorio.util.collect.CollectionUtils;
import com.elrorio.util.collect.IteratorMapper;
import com.elrorio.util.combinator.Transform;

import java.net.NetworkInterface;
import java.util.List;

class NetworkInterfaceConverter extends Transform<NetworkInterface, NetworkInterfaceInfo> {
    
    private NetworkInterfaceConverter() {
    }

    @Override
    public NetworkInterfaceInfo apply(NetworkInterface o) {
        List<String> addresses = CollectionUtils.toList(IteratorMapper.map(o.getInetAddresses(), new HostAddressConverter()));
        return new NetworkInterfaceInfo(o.getName(), o.getDisplayName() != null ? o.getDisplayName() : o.getName(), addresses);
    }
}
