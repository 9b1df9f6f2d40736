package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.IpAccessRule;
import com.elrorio.util.ApplicationMarker;

/**
 * Represents network address mask.
 */
@ApplicationMarker
public interface InetAddressMask {

    /**
     * Returns access rule for this mask.
     *
     * @return access rule
     */
    IpAccessRule asIpAccessRule();
}
