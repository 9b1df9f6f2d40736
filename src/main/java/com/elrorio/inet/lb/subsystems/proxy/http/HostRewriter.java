package com.elrorio.inet.lb.subsystems.proxy.http;

import java.util.Collection;

public class HostRewriter implements HeaderResolver {

    public String resolveHeader(String header, Collection<String> originalHosts, String remoteHostWithPort) {
        for (String originalHost : originalHosts) {
            if (!matchesHost(originalHost, remoteHostWithPort)) {
                header = header.replace(originalHost, remoteHostWithPort);
            }
        }
        return header;
    }

    private boolean matchesHost(String original, String remote) {
        return remote.equals(original) || remote.startsWith(original + ":");
    }
}
