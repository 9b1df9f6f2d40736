package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;

public class SubNetAccessMatcher extends IpAccessMatcher {
    private static final String label = "".intern();

    private final IPSubNet subNet;

    public SubNetAccessMatcher(IpAccessRule rule, IPSubNet subNet) {
        super(rule);
        Preconditions.checkNotNull(subNet);
        this.subNet = subNet;
    }

    @Override
    public boolean matches(InetAddress inetAddress) {
        return this.subNet.includes(inetAddress);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(label).append(subNet).append('}').toString();
    }
}
